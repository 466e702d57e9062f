/*
 * Shows the handling-flow steps for one problem picked by list position. onCreate reads the
 * "position" extra and looks up that problem's id in ProblemType.detailProblemList. It then starts
 * a background thread and shows a spinner dialog. The thread posts its result to a main-thread
 * Handler: what 1 with a non-empty JSONArray, -2 when the reply is null or empty, and -1 when any
 * exception occurs. In every case the handler dismisses the dialog, then either inflates one row
 * per array entry into the container or shows the message as a toast.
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
 * 问题处理流程查询界面
 */
@SuppressLint("HandlerLeak")
public class ProcessFlowQueryActivity extends BaseActivity {

	/**
	 * Holds the activity itself, set first in onCreate; the handler uses it for toasts and the
	 * worker thread receives it in its constructor.
	 */
	Context context;
	/** 自定义进度条 */
	private ProgressDialog mpDialog;

	/** 用于解决子线程中调用主线程控件的操作。 */
	Handler handler;

	/** 创建时间 */
	private EditText createTimeEditText;
	/** 问题处理流程步骤 */
	private TextView problemStep;
	/** 问题处理单位 */
	private EditText problemAllUnitName;
	/** 问题处理人 */
	private EditText problemUsername;
	/** 处理意见 */
	private EditText problemOpinion;
	/** 备注 */
	private EditText problemRemark;

	/** 当前问题索引 */
	int index = 0;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.process_flow_dynamic);
		initTitle();

		final LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.process_flow_dynamic_LinearLayout);

		// Falls back to 0 when the extra is absent, so the first problem is used;
		// detailProblemList must hold more than index entries or the lookup below throws.
		index = getIntent().getIntExtra("position", 0);

		// Built on the main thread so handleMessage runs there; it must exist before the thread is
		// started, because the thread keeps this reference for every reply.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) {
					if (mpDialog != null) {// 停止初始化进度条
						mpDialog.cancel();
						mpDialog = null;
					}

					JSONArray jsonReturnArray = (JSONArray) msg.obj;

					// This loop variable shadows the index field, which still holds the chosen
					// problem position.
					for (int index = 0; index < jsonReturnArray.length(); index++) {
						try {
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(index);

							ProblemStatusElement processFlowElement = new ProblemStatusElement();
							processFlowElement.setId(jsonObject.getString("id"));
							processFlowElement.setCreateTime(jsonObject
									.getString("createTime"));
							// getString throws JSONException when "remark" is missing; catching it
							// here keeps a missing remark from ending the whole loop.
							try {
								processFlowElement.setRemark(jsonObject
										.getString("remark"));
							} catch (Exception e) {
								processFlowElement.setRemark("");
							}
							processFlowElement.setProblemRecordId(jsonObject
									.getString("problemRecordId"));
							processFlowElement.setPersonId(jsonObject
									.getString("personId"));
							processFlowElement.setUserName(jsonObject
									.getString("userName"));
							processFlowElement.setOpinion(jsonObject
									.getString("opinion"));
							processFlowElement.setUnitId(jsonObject
									.getString("unitId"));
							// Stays empty when the reply has no "allUnitName", and both the
							// element and the text field get that empty value.
							String allUnitName = "";
							try {
								allUnitName = jsonObject.getString("allUnitName");
							} catch (Exception e) {
							}
							processFlowElement.setAllUnitName(allUnitName);

							// Each entry inflates a fresh process_flow layout; the view fields are
							// reassigned on every pass, so after the loop they point at the last
							// row's views.
							View layout = inflater
									.inflate(R.layout.process_flow, null);

							LinearLayout inputEditTextLinearLayout = (LinearLayout) layout
									.findViewById(R.id.process_flow_root);
							problemStep = (TextView) inputEditTextLinearLayout
									.findViewById(R.id.process_flow_step_id);
							problemAllUnitName = (EditText) inputEditTextLinearLayout
									.findViewById(R.id.process_flow_problem_allUnitName_id);
							problemUsername = (EditText) inputEditTextLinearLayout
									.findViewById(R.id.process_flow_problem_username_id);
							createTimeEditText = (EditText) inputEditTextLinearLayout
									.findViewById(R.id.process_flow_problem_creat_time_id);
							problemOpinion = (EditText) inputEditTextLinearLayout
									.findViewById(R.id.process_flow_problem_opinion_id);
							problemRemark = (EditText) inputEditTextLinearLayout
									.findViewById(R.id.process_flow_problem_remark_id);

							problemAllUnitName.setText(allUnitName);
							problemUsername.setText(jsonObject.getString("userName"));
							createTimeEditText.setText(jsonObject
									.getString("createTime"));
							problemOpinion.setText(jsonObject.getString("opinion"));
							try {
								problemRemark.setText(jsonObject.getString("remark"));
							} catch (Exception e) {
								problemRemark.setText("");
							}

							linearLayout.addView(inputEditTextLinearLayout);
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						}
					}
				} else if (msg.what == -1) {
					if (mpDialog != null) {// 停止初始化进度条
						mpDialog.cancel();
						mpDialog = null;
					}

					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == -2) {
					if (mpDialog != null) {// 停止初始化进度条
						mpDialog.cancel();
						mpDialog = null;
					}

					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		// Starting the thread before the dialog exists works because handleMessage runs on the
		// main looper only after onCreate returns, by which time mpDialog is assigned.
		new GetProblemRecordAwardLogListFromServer(context, ProblemType.detailProblemList.get(index).getId(), handler).start();
		// 初始化显示数据的进度条
		mpDialog = new ProgressDialog(context);// 初始化进度条
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("加载问题处理流程提示");
		mpDialog.setMessage("数据努力加载中,请稍后...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		// Nulling the field after cancel makes the handler's later null check skip the dismissal
		// when the user has already closed the dialog.
		mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (mpDialog != null) {
					mpDialog.cancel();
				}
				mpDialog = null;
			}
		});

		mpDialog.show();// 显示进度条
	}

	/** 初始化标题栏 */
	private void initTitle() {

		// Title bar whose left back control finishes this screen through backOnClickListener.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.problem_award_query))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);

	}

	/** 返回按钮，返回到上一级。 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};

	// 生命周期
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 功能：独立的线程从服务器上获取问题奖励记录(根据主线程传入的问题记录主键)
	 * 
	 * */
	class GetProblemRecordAwardLogListFromServer extends Thread {

		/** 获取主线程的上下文，用于处理UI。 */
		public Context ctxContext;
		/** 问题记录主键 */
		public String id;
		/** 用于解决子线程中调用主线程控件的操作 */
		public Handler uiHandler;

		/**
		 * 根据问题记录主键获取奖励记录。
		 * 
		 * @param content
		 *            获取主线程的上下文。
		 * @param id
		 *            问题记录主键。
		 * @param handler
		 *            用于解决子线程中调用主线程控件的操作。
		 */
		public GetProblemRecordAwardLogListFromServer(Context content,
				String id, Handler handler) {

			this.ctxContext = content;
			this.id = id;
			this.uiHandler = handler;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void run() {

			try {
				NetConnectService service = new NetConnectService();
				// The problem id from the list lookup is sent as the request's problemRecordId
				// parameter.
				service.setEntityParams("problemRecordId", id);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordAwardLogList.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();

				JSONArray getJSON = service.getJSONArray();

				// A null array and a zero-length array both lead to the -2 message, so the handler
				// never receives an empty array under what 1.
				if (getJSON != null && getJSON.length() > 0) {

					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSON;

					uiHandler.sendMessage(sendmsg);
				} else {

					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "无当前问题奖励信息";

					uiHandler.sendMessage(sendmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();

				if (mpDialog != null) {// 停止初始化进度条
					mpDialog.cancel();
					mpDialog = null;
				}

				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";

				uiHandler.sendMessage(sendmsg);

				System.out.println("请检查网络是否连通！");
			}
		}
	}

}
