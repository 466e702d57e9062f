/*
 * Shows one study plan's details and the list of its attachments. The plan arrives as JSON in the
 * launching intent and fills the header text views. A background thread then posts the plan key to
 * the server and sends the reply to a main-thread Handler. A reply with code 19 carries a JSON
 * array that becomes the adapter's list; any other code carries text shown as a toast. Tapping a
 * list row opens that attachment through the agency server's file proxy.
 */
package com.dorvarel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.StudyAttachment;
import com.employee.element.StudyContentList;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AttachmentDetailActivity extends BaseActivity {
	/**
	 * Replaced wholesale when code 19 arrives; MyAdapter reads this field through the outer
	 * instance on every call, so swapping it here changes what the list shows.
	 */
	private ArrayList<StudyAttachment> arrayList = new ArrayList<StudyAttachment>();
	TextView tv_news_infor_unit;
	TextView tv_news_infor_year;
	TextView tv_news_infor_type;
	TextView tv_news_infor_remark;
	private ListView lv_duty;
	public Context mContext;
	private StudyContentList studyContentList;
	private MyAdapter adapter;
	private String fk;
	private TextView tv_result;
	Handler handler;
	private static boolean isFirstStart = true;// 首次启动
	TextView tv_shyj;// 审核意见
	TextView tv_kssj;// 开始时间
	TextView tv_jssj;// 结束时间
	TextView tv_tbsj;// 填报时间
	TextView tv_tbr;// 填报人
	TextView tv_shr;// 审核人
	private CustomProgressDialog progressDialog = null;// 等待Dialog
	/**
	 * Wired to the title bar's left image, so the back arrow closes this screen.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View paramView) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);
		initTopTitle();
		mContext = this;
		// The plan key sent by QueryAttachmentInforThread as the "fkjh" request parameter.
		fk = getIntent().getStringExtra("fk");
		String mStudyContentList = getIntent().getStringExtra("studyContentList");
		// The intent must carry this JSON, because init() reads studyContentList's getters without
		// checking it for null.
		studyContentList = new Gson().fromJson(mStudyContentList, StudyContentList.class);
		// The Handler is built with no looper argument on the main thread, so handleMessage runs
		// on the UI thread and can touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 19: {
					Object mObject = msg.obj;
					// The worker puts a JSONArray in obj; it is turned back into text and reparsed
					// so that each element can go through Gson separately. An empty array leaves
					// the current list unchanged.
					if (mObject != null && !"".equals(mObject.toString())) {
						JSONArray mArray;
						try {
							mArray = new JSONArray(mObject.toString());
							if (mArray != null && mArray.length() > 0) {
								// A fresh list and adapter are built for each result, then the
								// ListView height is resized to fit every row.
								arrayList = new ArrayList<StudyAttachment>();
								for (int i = 0; i < mArray.length(); i++) {
									StudyAttachment mStudyAttachment = new Gson().fromJson(mArray.get(i).toString(),
											StudyAttachment.class);
									arrayList.add(mStudyAttachment);
								}
								adapter = new MyAdapter();
								lv_duty.setAdapter(adapter);
								setListViewHeightBasedOnChildren(lv_duty);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				default: {
					// The worker thread only sends code -2 with a String (an error text or a
					// non-array reply), so this cast holds for those messages.
					String result = (String) msg.obj;
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					break;
				}
				}
			}
		};
		// Runs before the thread starts, so lv_duty is assigned before any result message can
		// reach the handler.
		init();
		new QueryAttachmentInforThread(handler, fk).start();

	}

	private void initTopTitle() {
		TopTitle tt = new TopTitle(this);
		tt.setMiddleTitleText("学习计划").setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * Binds the views and writes each plan field behind a Chinese label. A null field becomes an
	 * empty string, so the label shows alone instead of "null". Unit and year have no such check.
	 */
	private void init() {
		tv_news_infor_unit = (TextView) findViewById(R.id.tv_news_infor_unit);
		tv_news_infor_year = (TextView) findViewById(R.id.tv_news_infor_year);
		tv_news_infor_type = (TextView) findViewById(R.id.tv_news_infor_type);
		tv_news_infor_remark = (TextView) findViewById(R.id.tv_news_infor_remark);
		tv_shyj = (TextView) findViewById(R.id.tv_shyj);
		tv_kssj = (TextView) findViewById(R.id.tv_kssj);
		tv_jssj = (TextView) findViewById(R.id.tv_jssj);
		tv_tbsj = (TextView) findViewById(R.id.tv_tbsj);
		tv_tbr = (TextView) findViewById(R.id.tv_tbr);
		tv_shr = (TextView) findViewById(R.id.tv_shr);
		tv_news_infor_unit.setText("单位：" + studyContentList.getFBDW());
		tv_news_infor_year.setText("年度：" + studyContentList.getND());
		tv_news_infor_type.setText("计划类型："+(studyContentList.getJHLX() != null ? studyContentList.getJHLX() : ""));
		tv_news_infor_remark.setText("备注："+(studyContentList.getBZ() != null ? studyContentList.getBZ() : ""));
		tv_shyj.setText("审核意见："+(studyContentList.getSHYJ() != null ? studyContentList.getSHYJ() : ""));
		tv_kssj.setText("开始时间："+(studyContentList.getKSSJ() != null ? studyContentList.getKSSJ() : ""));
		tv_jssj.setText("结束时间："+(studyContentList.getJSSJ() != null ? studyContentList.getJSSJ() : ""));
		tv_tbsj.setText("填报时间："+(studyContentList.getTBSJ() != null ? studyContentList.getTBSJ() : ""));
		tv_tbr.setText("填报人："+(studyContentList.getTBR() != null ? studyContentList.getTBR() : ""));
		tv_shr.setText("审核人："+(studyContentList.getSHR() != null ? studyContentList.getSHR() : ""));
		lv_duty = (ListView) findViewById(R.id.lv_duty);
		
	}
	
	
	/**
	 * Sets a fixed height equal to all rows together so the list can sit inside scrolling content
	 * without scrolling itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()
																// listAdapter绑定的条目总数
				View listItem = listAdapter.getView(i, null, listView);	
				// A MeasureSpec of 0 means UNSPECIFIED with size 0, so each freshly inflated row
				// reports its natural height.
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds half again of the summed row heights, plus the dividers between rows. Example:
			// 3 rows of 100px with a 2px divider give 300 + 150 + 2×2 = 454.
			params.height = totalHeight + (totalHeight/2) + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView draws no rows before the first result
			// arrives.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList == null ? null : arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their Holder from the tag, but the four lookups below still run
			// on every call.
			Holder mHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_study_attachment_item, null);
				mHolder = new Holder();
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			mHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
			mHolder.tv_url_title = (TextView) convertView.findViewById(R.id.tv_url_title);
			mHolder.tv_month.setText("学习月份："+arrayList.get(position).getXXYF());
			mHolder.tv_title.setText("专题标题："+arrayList.get(position).getZTBT());
			mHolder.tv_url.setText(arrayList.get(position).getZLBT());
			// Position is zero-based, so the first row is labelled "资料1：".
			mHolder.tv_url_title.setText("资料"+(position+1)+"：");
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent("android.intent.action.VIEW");
					// FJPOS is appended to the proxy query string exactly as stored, and the VIEW
					// intent lets the system choose an app to open the URL.
					Uri uri = Uri.parse(SystemConstant.agencyServerPath+"/file/proxy.do?url="+arrayList.get(position).getFJPOS().toString()); 
				   intent.setData(uri); 
				   startActivity(intent);
				}
			});


			return convertView;
		}

		class Holder {
			private TextView tv_month;
			private TextView tv_title ;
			private TextView tv_url ;
			private TextView tv_url_title ;
		}
	}

		/**
		 * Runs the network call off the UI thread and reports back only through mHandler, using
		 * code 19 for an array and -2 for any text to show.
		 */
		class QueryAttachmentInforThread extends Thread {
				public  Handler mHandler;
				public String fkjh;//附件外键
				/**
				 * Only the handler is stored; run() reads the outer activity's fk for the request.
				 */
				public QueryAttachmentInforThread(Handler mHandler,  String fkjh) {
					this.mHandler = mHandler;
				}
				public void run() {
					try {
						Message sendmsg;
						NetConnectService network = new NetConnectService();
						// Rebuilds the shared endpoint from serverPath on every run, so it follows
						// the current server setting.
						SystemConstant.QueryLearningPlanDataInfo= SystemConstant.serverPath+"/mobile/queryLearningPlanDataInfo.do";
						String queryURLString = SystemConstant.QueryLearningPlanDataInfo;
						String currentPersonCard = null;
						// Uses the ID card number when present and falls back to personCard. If
						// both are missing or empty, the user is asked to log in again and no
						// request is made.
						if (SystemConstant.person.EM_IDCARD == null) {
							currentPersonCard = SystemConstant.person.personCard;
						} else {
							currentPersonCard = SystemConstant.person.EM_IDCARD;
						}
						if (currentPersonCard == null || "".equals(currentPersonCard)) {
							sendmsg = Message.obtain();
							sendmsg.what = -2;
							sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
							mHandler.sendMessage(sendmsg);
						} else {
							// setEntityParams, connect, parse and getString are called in this
							// order to send the key and read the reply as text.
							network.setEntityParams("fkjh", fk);
							network.connect(queryURLString);
							network.parse();
							String response = network.getString();
							try {
								// Only a reply that parses as a JSON array counts as data; on code
								// 19 the handler turns it into attachment rows.
								JSONArray array = new JSONArray(response);
								sendmsg = Message.obtain();
								sendmsg.what = 19;
								sendmsg.obj = array;
								mHandler.sendMessage(sendmsg);
							} catch (JSONException e) { // 返回内容不是JSON数组时，将其作为提示文字发出
								e.printStackTrace();
								sendmsg = Message.obtain();
								sendmsg.what = -2;
								sendmsg.obj = response;
								mHandler.sendMessage(sendmsg);
							}
						}
					} catch (Exception e) {
						Message sendmsg1 = Message.obtain();
						sendmsg1.what = -2;
						sendmsg1.obj = "请检查网络是否连通";
						mHandler.sendMessage(sendmsg1);
					}
				}
			}
		}
