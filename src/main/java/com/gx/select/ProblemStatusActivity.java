/*
 * Shows the processing history of one problem, chosen by the intent's "position" extra from
 * ProblemType.detailProblemList. onCreate builds a main-thread Handler, starts a
 * GetProblemRecordLogListFromServer thread with that problem's id, and then shows a progress
 * dialog. The thread posts back exactly one Message: 1 with the JSONArray of log entries, -2 when
 * the reply is null or empty, or -1 when any exception occurs. The handler always closes the
 * dialog first, then either inflates one problem_status row per entry into the screen's
 * LinearLayout or shows the message text as a Toast.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.util.ProblemType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题状态查询
 */
@SuppressLint("HandlerLeak")
public class ProblemStatusActivity extends BaseActivity {

	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
	 * the worker thread sends to it.
	 */
	Handler handler;
	Context context;
	/**
	 * Shared by the handler and the dialog's button; each sets it to null after cancelling, so the
	 * other's null check skips a second cancel.
	 */
	private ProgressDialog mpDialog;

	/**
	 * Reassigned for every row inflated in handleMessage, so after loading they refer to the views
	 * of the last row added.
	 */
	private EditText createTimeEditText , problemUsername , problemStatus , problemOpinion , problemRemark , problemAllUnitName;
	private TextView problemStep;
	
	/**
	 * Index into ProblemType.detailProblemList; 0 when the intent has no "position" extra.
	 */
	int index = 0;
	
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.problem_status_dynamic);

		initTitle();
		
		final LayoutInflater inflater	= LayoutInflater.from(this);
		final LinearLayout linearLayout	= (LinearLayout)findViewById(R.id.problem_status_dynamic_LinearLayout);
		index = getIntent().getIntExtra("position", 0);
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Runs for every message kind, so the spinner closes whether loading succeeded or
				// failed.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}

				if (msg.what == 1) {

					JSONArray jsonReturnArray = (JSONArray) msg.obj;
					
					// The try sits inside the loop, so a JSONException on one entry drops only
					// that entry and the remaining rows are still added.
					for(int i = 0 ; i < jsonReturnArray.length() ; i++){
						try {
							
							JSONObject jsonObject = jsonReturnArray.getJSONObject(i);
							ProblemStatusElement problemStatusElementItem = new ProblemStatusElement();
							
							problemStatusElementItem.setId(jsonObject.getString("id"));
							problemStatusElementItem.setCreateTime(jsonObject.getString("createTime"));
							
							// "remark" is optional; a missing key becomes an empty string instead
							// of skipping the entry.
							try {
								problemStatusElementItem.setRemark(jsonObject.getString("remark"));
							} catch (Exception e) {
								problemStatusElementItem.setRemark("");
							}
							
							problemStatusElementItem.setProblemRecordId(jsonObject.getString("problemRecordId"));
							problemStatusElementItem.setPersonId(jsonObject.getString("personId"));
							problemStatusElementItem.setUserName(jsonObject.getString("userName"));
							problemStatusElementItem.setOpinion(jsonObject.getString("opinion"));
							problemStatusElementItem.setSTATUS(jsonObject.getString("STATUS"));
							
							// STATUS arrives as a string and is parsed to an int; values 0 to 8
							// pick the same index of R.array.problemStatus_name, e.g. "3" gives
							// item [3], and any other number gives an empty status name.
							switch (Integer.parseInt(jsonObject.getString("STATUS"))) {
							case 0:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[0]);
								break;
							case 1:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[1]);
								break;
							case 2:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[2]);
								break;
							case 3:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[3]);
								break;
							case 4:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[4]);
								break;
							case 5:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[5]);
								break;
							case 6:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[6]);
								break;
							case 7:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[7]);
								break;
							case 8:
								problemStatusElementItem.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[8]);
								break;

							default:
								problemStatusElementItem.setStatusName("");
								break;
							}
							
							problemStatusElementItem.setUnitId(jsonObject.getString("unitId"));
							// Stays "" when "allUnitName" is absent, so both the element and the
							// row's text field get an empty value.
							String allUnitName = "";
							try {
								allUnitName = jsonObject.getString("allUnitName");
								
							} catch (Exception e) {
								// allUnitName is optional
							}
							problemStatusElementItem.setAllUnitName(allUnitName);
							
							// Inflated without a parent; problem_status_root is then looked up and
							// attached to the screen's layout further down.
							final LinearLayout	problemStatusRootLinearLayout	= (LinearLayout) inflater.inflate(R.layout.problem_status, null).findViewById(R.id.problem_status_root);
							
							problemStep			= (TextView) 	problemStatusRootLinearLayout.findViewById(R.id.problem_status_step_id);
							problemAllUnitName	= (EditText)	problemStatusRootLinearLayout.findViewById(R.id.problem_status_problem_allUnitName_id);
							problemUsername		= (EditText)	problemStatusRootLinearLayout.findViewById(R.id.problem_status_problem_username_id);
							createTimeEditText	= (EditText)	problemStatusRootLinearLayout.findViewById(R.id.problem_status_problem_creat_time_id);
							problemStatus		= (EditText)	problemStatusRootLinearLayout.findViewById(R.id.problem_status_problem_status_id);
							problemOpinion		= (EditText)	problemStatusRootLinearLayout.findViewById(R.id.problem_status_problem_opinion_id);
							problemRemark		= (EditText)	problemStatusRootLinearLayout.findViewById(R.id.problem_status_problem_remark_id);
							
							problemAllUnitName.setText(allUnitName);
							problemUsername.setText(jsonObject.getString("userName"));
							createTimeEditText.setText(jsonObject.getString("createTime"));
							problemStatus.setText(problemStatusElementItem.getStatusName());
							problemOpinion.setText(jsonObject.getString("opinion"));
							
							try {
								problemRemark.setText(jsonObject.getString("remark"));
							} catch (Exception e) {
								problemRemark.setText("");
							}
							
							// Rows are appended in array order, so the screen lists entries in the
							// order the server returned them.
							linearLayout.addView(problemStatusRootLinearLayout);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
				} else if (msg.what == -1) {

					if (mpDialog != null) {
						mpDialog.cancel();
						mpDialog = null;
					}

					// The text is the String the worker thread put in msg.obj for a failed
					// request.
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();

				} else if (msg.what == -2) {

					if (mpDialog != null) {
						mpDialog.cancel();
						mpDialog = null;
					}

					// Sent when the server returns no entries; the Toast shows the worker's "no
					// current process" text.
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();

				}
			}

		};

		// The thread starts before the dialog exists, but its Message can only be handled after
		// onCreate returns on the main thread, so mpDialog is already assigned by then.
		new GetProblemRecordLogListFromServer(context, ProblemType.detailProblemList.get(index).getId(), handler).start();

		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mpDialog.setTitle("加载问题状态提示");
		mpDialog.setMessage("数据努力加载中,请稍后...");
		mpDialog.setIndeterminate(false);
		// The user may dismiss the spinner with back; loading continues and rows still appear when
		// the reply arrives.
		mpDialog.setCancelable(true);

		// The button closes the dialog and clears the field, so the handler later finds null and
		// does nothing to it.
		mpDialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (null != mpDialog) {
					mpDialog.cancel();
				}
				mpDialog = null;
			}
		});

		mpDialog.show();
		
	}
	
	/**
	 * Builds the top bar with the query title, the main blue background, and a back image and text
	 * that both use backOnClickListener.
	 */
	private void initTitle(){
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.problem_status_query))
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes this screen and returns to the one that started it.
			finish();
		}
	};
	
	/**
	 * 后台方法获取全部问题记录
	 */
	class GetProblemRecordLogListFromServer extends Thread {
		/**
		 * Set once in the constructor and only read in run.
		 */
		public Context ctxContext;
		public String id;
		public Handler uiHandler;

		/**
		 * 构造函数
		 * 
		 * @param content
		 * @param id
		 * @param handler
		 */
		public GetProblemRecordLogListFromServer(Context content, String id, Handler handler) {
			ctxContext = content;
			this.id = id;
			uiHandler = handler;
		}

		/**
		 * 线程启动函数，开始查询动作，并通知等待对话
		 */
		public void run() {
			try {
				NetConnectService connectService = new NetConnectService();
				// The problem record id is sent as an entity parameter, not in the URL's query
				// string.
				connectService.setEntityParams("problemRecordId", id);

				// Only verifyCode is carried in the query string of this request.
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/" + "getProblemRecordLogList.do?"
							+ "verifyCode=" + "VERIFY_CODE_PLACEHOLDER";

				// connect must come before parse, and parse before getJSONArray, since each step
				// uses the result of the previous one.
				connectService.connect(queryURLString);
				connectService.parse();
				JSONArray getJSON = connectService.getJSONArray();

				// A null reply and an empty array both count as no process data and are reported
				// as -2.
				if (getJSON != null && getJSON.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSON;
					// 从服务器获取数据成功就发送消息，handleMessage方法接收。
					uiHandler.sendMessage(sendmsg);
				} else {

					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "无当前问题处理流程";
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

	/**
	 * Adds nothing beyond the base class; data is loaded once in onCreate, not again on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

}
