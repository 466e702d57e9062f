/*
 * Shows the user's exam records as an expandable list, with one group per record and a detail
 * child under it. onCreate sets up the title bar and an adapter over two empty parallel lists. It
 * then creates the main-thread Handler and starts a background thread that fetches a JSON array
 * from the server. The thread reports back through the Handler with a message code: 2 carries the
 * array, which is parsed into the lists before the adapter is notified, while -1 and -2 carry a
 * text that is shown as a Toast.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.exam.information.ExamPaper;
import com.exam.information.ExamRecord;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试成绩信息查询
 */
@SuppressLint("HandlerLeak")
public class QueryExamGradesActivity extends BaseActivity{

	Context context;
	BaseExpandableListAdapter baseadapter;
	private ExpandableListView expandableLi_railway_professional;
	Handler handler;
	/**
	 * groupArray and childArray are index-aligned: entry i of childArray holds the papers for
	 * record i, and the adapter reads both lists with the same group position, so they must always
	 * have the same length.
	 */
	private List<ExamRecord> groupArray;
	private List<List<ExamPaper>> childArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_railway_professional);
		
		context = this;
		
		//init title
		initTitle();
		
		// init must run before the Handler is created, because the Handler's code appends to the
		// lists and notifies baseadapter, and init is what creates both.
		init();
		// The Handler is constructed on the main thread inside onCreate, so handleMessage runs
		// there and may update views; the worker thread only posts messages to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 2: each array element must hold "examRecord" and "paper" as JSON strings,
				// each decoded with Gson. The record becomes a group and the paper becomes that
				// group's only child, so an array of three elements gives three groups with one
				// child each.
				if (msg.what == 2) {
					JSONArray list = (JSONArray)msg.obj;
					for(int i=0;i<list.length();i++){
						// Both objects are parsed before either list is changed, so a malformed
						// element is skipped whole and the two lists stay aligned.
						try {
							JSONObject jsonlist = list.getJSONObject(i);
							ExamRecord er = new Gson().fromJson(jsonlist.getString("examRecord"),ExamRecord.class);
							ExamPaper ep = new Gson().fromJson(jsonlist.getString("paper"), ExamPaper.class);
							groupArray.add(er);
							List<ExamPaper> tempArray = new ArrayList<ExamPaper>();
							tempArray.add(ep);
							childArray.add(tempArray);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Called once after the loop, so the list redraws with all parsed entries
					// together.
					baseadapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					// Codes 5 and 6 treat msg.obj as a file string, parse it into a URI and open
					// it with ACTION_VIEW, in MuPDFActivity here and in the POI MainActivity
					// below.
					String fileString = (String) msg.obj;
					Uri uri = Uri.parse(fileString);

					Intent intent = new Intent(context,
							MuPDFActivity.class);// 跳转到MuPDF,无需具体设定
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					context.startActivity(intent);
				} else if (msg.what == 6) {
					String fileString = (String) msg.obj;
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(context,
							com.obrotia.poiandroid.MainActivity.class);// 跳转到POI,无需具体设定
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					context.startActivity(intent);
				} else if (msg.what == 7) {
					String fileString = (String) msg.obj;
					Toast.makeText(context, fileString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == -1) {
					// The worker thread sends -1 when the request throws and -2 when the server
					// returns no records; both show the text, then cancel the title bar's
					// topTitle.
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
					topTitle.cancel();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
					topTitle.cancel();
				}
			}
		};
		
		// loadData runs last so the thread is handed the Handler created above rather than null.
		loadData();
		
	}

	private void loadData() {
		// The thread gets the Activity context and the Handler, and touches no views itself.
		QueryExamGradesThread examThread = new QueryExamGradesThread(context,handler);
		examThread.start();
	}

	private void init() {
		groupArray = new ArrayList<ExamRecord>();
		childArray = new ArrayList<List<ExamPaper>>();
		expandableLi_railway_professional = (ExpandableListView) findViewById(R.id.expandableLi_railway_professional);
		initbaseadapter();
		expandableLi_railway_professional.setAdapter(baseadapter);
	}

	@SuppressLint("InflateParams") 
	private void initbaseadapter() {
		baseadapter = new BaseExpandableListAdapter() {

			@Override
			public int getGroupCount() {
				return groupArray.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// The child count comes from the aligned childArray entry; with the parsing above,
				// each group holds one child.
				return childArray.get(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groupArray.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childArray.get(groupPosition).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Ids are plain positions and hasStableIds returns false, so the list does not
				// rely on item identity when the data changes.
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is not reused; the header
				// reads as model, then score in parentheses, then the answer date.
				ExamRecord examRecordString = groupArray.get(groupPosition);
				View view = LayoutInflater.from(QueryExamGradesActivity.this).inflate(
						R.layout.xlistview_railway_pro, null);
				TextView tv_professional = (TextView) view.findViewById(R.id.tv_professional);
				tv_professional.setText(new StringBuilder(String.valueOf(examRecordString.getSheetModel()))
										.append("(").append(examRecordString.getScore()).append("分").append(")")
										.append("  ").append(examRecordString.getAnswerDate()).toString());
				tv_professional.setTextSize(16);
				tv_professional.setTextColor(getResources().getColor(R.color.blueMain));
				tv_professional.setPadding(20, 10, 0, 10);
				return view;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(QueryExamGradesActivity.this).inflate(
						R.layout.xlistview_railway_pro, null);
				// The child text joins the paper name with the record's fields, one labelled value
				// per line.
				ExamPaper ep = childArray.get(groupPosition).get(childPosition);
				ExamRecord er = groupArray.get(groupPosition);
				String showMessage = "试卷名称：" + ep.getPaperName() 
									+ "\n岗位：" + er.getPosition() 
									+ "\n答题时间：" + er.getAnswerDate() 
									+ "\n答题用时：" + er.getAnswerCost() 
									+ "分\n答题得分：" + er.getScore()
									+ "\n交卷数量：" + er.getFinishNum()
									+ "\n考试组卷方式：" + er.getSheetModel()
									+ "\n备注：" + er.getRemark();
				TextView tv_professional = (TextView) view.findViewById(R.id.tv_professional);
				tv_professional.setText(showMessage);
				tv_professional.setTextSize(14);
				tv_professional.setTextColor(getResources().getColor(R.color.link_color));
				return view;
			}

			@Override
			public boolean isChildSelectable(int groupPosition,
					int childPosition) {
				return true;
			}
		};

	}

	/**
	 * 初始标题
	 */
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.exam_paper_grades_query))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Runs the blocking network request off the main thread and reports the outcome only through
	 * uiHandler messages.
	 */
	class QueryExamGradesThread extends Thread {
		public Handler uiHandler;
		public Context ctxContext;

		public QueryExamGradesThread(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Rebuilds the shared SystemConstant.QueryExamGrade URL from serverPath on every
				// run, so the current server path is always used.
				SystemConstant.QueryExamGrade = SystemConstant.serverPath
						+ "/mobile/getExamPaperRecord.do";
				String queryURLString = SystemConstant.QueryExamGrade;
				service.connect(queryURLString);
				service.parse();

				JSONArray getJSONArray = service.getJSONArray();
				// A null array and an empty array are handled alike, with message -2 and a "no
				// records" text; any exception while connecting or parsing leads to -1 with a
				// network-check text instead.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "无一体化理论考试记录";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}

		}
	}

}
