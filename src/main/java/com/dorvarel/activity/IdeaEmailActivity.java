/*
 * A feedback form that requires five filled-in fields and a confirmation before posting them to
 * the server on a background thread. The name and unit fields are prefilled from the shared
 * SystemConstant.person record, and the phone field is set from its phone number.
 * SubmitQuestionThread reports its outcome by sending a Message to handlerSubmit. A message with
 * what = 1 carries the success text and closes the screen. A message with what = -1 carries an
 * error text to show. Either way, the progress dialog opened when submission starts is dismissed.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class IdeaEmailActivity extends BaseActivity {

	private TextView mTv_report;
	private LinearLayout mLl_report_content;
	private TextView mTv_name;
	private EditText mEt_name;
	private TextView mTv_report_unit;
	private EditText et_report_unit;
	private TextView mTv_phone;
	private EditText mEt_phone;
	private TextView mTv_problem;
	private EditText mEt_problem;
	private TextView mTv_problem_content;
	private EditText mEt_problem_content;
	private Button submitButton;

	private String module;
	private EditText mEt_department;
	private Context mContext;
	private Handler handler;
	private boolean is_open_optional = false;
	private boolean is_open_optional_one = false;
	private boolean is_open_optional_two = false;

	/**
	 * Sends the form fields read from the activity's EditTexts, and posts exactly one result
	 * Message to uiHandler on every path, including the early return and the catch.
	 */
	class SubmitQuestionThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public SubmitQuestionThread(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService netConnectService = new NetConnectService();
				// The static URL is rebuilt from serverPath on each submission, so a serverPath
				// changed after login is picked up at send time.
				SystemConstant.SaveJZSJXX_JZSJXX_JZSJXX_SYS = SystemConstant.serverPath + "/mobile/saveJZSJXX_JZSJXX_JZSJXX_SYS.do";

				String queryURLString = SystemConstant.SaveJZSJXX_JZSJXX_JZSJXX_SYS;
				// The ID card field is preferred and personCard is the fallback; the value only
				// gates submission and is not added to the request parameters.
				String username = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;

				if (username == null || "".equals(username)) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
					return;
				}

				netConnectService.setEntityParams("title", mEt_problem.getText().toString());
				netConnectService.setEntityParams("xm", mEt_name.getText().toString());
				netConnectService.setEntityParams("dwmc", et_report_unit.getText().toString());
				netConnectService.setEntityParams("lxfs", mEt_phone.getText().toString());
				netConnectService.setEntityParams("jtnr", mEt_problem_content.getText().toString());

				// connect and parse must run in this order before getJSONObject can return the
				// parsed reply.
				netConnectService.connect(queryURLString);
				netConnectService.parse();
				JSONObject jo = netConnectService.getJSONObject();

				// A null response is reported as a network error, so handlerSubmit still runs and the
				// progress dialog is dismissed.
				if (jo != null) {
					// A reply without a "success" or "message" key makes the JSONObject getter
					// throw, which lands in the catch and shows the network error text.
					if (jo.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = "提交成功";
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = jo.getString("message");
						uiHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_idea_email);
		mContext = this;
		module = getIntent().getStringExtra("moduleName");

		// Shows msg.obj as a toast for what codes -1 to -4, and a fixed text for code 1.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Created on the main thread, so its messages are handled on the UI thread where dialogs
		// and toasts may be touched.
		handlerSubmit = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();

				if (msg.what == 1) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					// Closes the form only on success; on failure the entered text stays for
					// another attempt.
					finish();
				} else {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// initTitle reads module, so the intent extra must be read before this call.
		initTitle();
		bindViews();
	}

	private void bindViews() {
		mTv_report = (TextView) findViewById(R.id.tv_report);
		mLl_report_content = (LinearLayout) findViewById(R.id.ll_report_content);

		mTv_name = (TextView) findViewById(R.id.tv_name);
		mEt_name = (EditText) findViewById(R.id.et_name);

		mTv_report_unit = (TextView) findViewById(R.id.tv_report_unit);
		et_report_unit = (EditText) findViewById(R.id.et_report_unit);

		mTv_phone = (TextView) findViewById(R.id.tv_phone);
		mEt_phone = (EditText) findViewById(R.id.et_phone);

		mTv_problem = (TextView) findViewById(R.id.tv_problem);
		mEt_problem = (EditText) findViewById(R.id.et_problem);

		mTv_problem_content = (TextView) findViewById(R.id.tv_problem_content);
		mEt_problem_content = (EditText) findViewById(R.id.et_problem_content);

		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(submitClickListener);

		// Falls back to personName only when EM_NAME is null; an empty EM_NAME is kept and then
		// blocks submission in the validation.
		mEt_name.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
				: SystemConstant.person.EM_NAME);
		et_report_unit.setText(SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
				: SystemConstant.person.DWNAME);
		mEt_phone.setText(SystemConstant.person.phoneNumber);

	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(module).setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Checks the fields in on-screen order and stops at the first empty one, showing a toast and
	 * moving focus to it; the confirmation dialog appears only when all five have text.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(mEt_name.getText())) {
				Toast.makeText(mContext, "请确认姓名", Toast.LENGTH_SHORT).show();
				mEt_name.requestFocus();
			} else if (TextUtils.isEmpty(et_report_unit.getText())) {
				Toast.makeText(mContext, "请确认单位/部门信息", Toast.LENGTH_SHORT).show();
				et_report_unit.requestFocus();
			} else if (TextUtils.isEmpty(mEt_phone.getText())) {
				Toast.makeText(mContext, "请确认联系方式", Toast.LENGTH_SHORT).show();
				mEt_phone.requestFocus();
			} else if (TextUtils.isEmpty(mEt_problem.getText())) {
				Toast.makeText(mContext, "请确认反映问题", Toast.LENGTH_SHORT).show();
				mEt_problem.requestFocus();
			} else if (TextUtils.isEmpty(mEt_problem_content.getText())) {
				Toast.makeText(mContext, "请确认具体内容", Toast.LENGTH_SHORT).show();
				mEt_problem_content.requestFocus();
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage("是否确认提交?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 提交
						new SubmitQuestionThread(mContext, handlerSubmit).start();
						startProgressDialog();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.create().show();
			}
		}

	};
	private Handler handlerSubmit;
	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("提交中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next submission build a fresh dialog instead of
			// reshowing a dismissed one.
			progressDialog = null;
		}
	}
}
