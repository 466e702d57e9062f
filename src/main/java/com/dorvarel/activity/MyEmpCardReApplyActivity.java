/*
 * Runs the online reissue request for a job-training qualification certificate. It prefills a form
 * from the logged-in person held in SystemConstant.person, then fetches the list of certificate
 * types from the server. After the fields pass validation and the user confirms, it builds a
 * request text and posts it on a background SubmitQuestionThread. One Handler, handlerSubmit,
 * serves both the type-list download and the submission, so every reply closes the wait dialogs.
 * Code 1 then toasts and closes the screen, code 19 refills the spinner, and any other code only
 * toasts.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 岗位培训合格证在线补办
 */
@SuppressLint("HandlerLeak")
public class MyEmpCardReApplyActivity extends BaseActivity{

	private Context mContext;

	/**
	 * Spinner entries. They start as two built-in types and are replaced when a code-19 reply
	 * arrives.
	 */
	ArrayAdapter<String> adapter;
	String[] curs;

	private EditText text_card_apply_unit; // 单位
	private EditText text_card_apply_depart; // 部门
	private EditText text_card_apply_duty; // 职务
	private EditText text_card_apply_name; // 姓名
	private EditText text_card_apply_sex; // 性别
	private EditText text_card_apply_work_number; // 岗位证号
	private EditText text_card_apply_birthday; // 出生日期
	private Spinner text_card_apply_type; // 申请类型
	private EditText text_card_apply_content; // 申请说明

	/**
	 * Receives the results of both background jobs on the UI thread. It must exist before init()
	 * runs, because initData() hands it to the download thread.
	 */
	Handler handlerSubmit;

	Button submitButton;

	/**
	 * Fixed category fields sent with every submission. qqlx3 to qqlx5 go out as empty strings.
	 */
	String qqlx1 = "便民平台";
	String qqlx2 = "岗位培训合格证补办";
	String qqlx3 = "";
	String qqlx4 = "";
	String qqlx5 = "";
	/**
	 * Request text. It is rebuilt from the form each time the user confirms.
	 */
	String qqnr = "";

	/**
	 * Spinner dialog shown while a submission runs. It is kept in a field so the handler can
	 * cancel it when the reply comes back.
	 */
	private ProgressDialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_emp_card_reapply);

		mContext = this;

		handlerSubmit = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Any reply closes both wait dialogs first, whichever job sent it, so neither can
				// stay on screen after a result.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}

				/** 关闭等待界面 **/
				stopProgressDialog();

				// Code 1 means the submission succeeded. The activity finishes after the toast.
				if (msg.what == 1) {
					String str = (String) msg.obj;
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

					finish();
				}
				else if(msg.what == 19){
					Object object = msg.obj;
					// A null or empty payload leaves the spinner as it is.
					if (object != null && !"".equals(object.toString())) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							if (jsonObject.getString("success").equals("true")) {
								String message = jsonObject.getString("message");
								// The server's message is a comma-separated list. For example,
								// "A,B" becomes two spinner entries. If success is not "true", the
								// default list stays.
								curs = message.split(",");
								adapter = new ArrayAdapter<String>(mContext, R.layout.myspinner, curs);
								/** 制定下拉列表的形式 **/
								text_card_apply_type.setAdapter(adapter);
								adapter.setDropDownViewResource(R.layout.myspinner);
							}

						} catch (JSONException e) {
							// 解析失败时保留默认的证件类型列表
						}
					}
				}
				else {
					// Covers code -1 from SubmitQuestionThread, whose obj is always a String.
					String str = (String) msg.obj;
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Runs after the handler is created, because init() leads to initData(), which starts the
		// download with handlerSubmit.
		initTitle();

		init();
	}

	/** 初始化标题栏 */
	private void initTitle() {
		// The right title text is wired to the same submit listener as the bottom button, so both
		// run the same checks and confirmation.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(
								R.string.my_employee_card_reapply))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(
						getResources()
								.getString(R.string.employee_card_apply))
				.setRightTextOrImageListener(employeeCardApplyClickListener);

	}

	/**
	 * @Title: init
	 * 
	 * @Description: init UI
	 */
	private void init() {
		text_card_apply_unit = (EditText) findViewById(R.id.text_card_apply_unit); // 单位
		text_card_apply_depart = (EditText) findViewById(R.id.text_card_apply_depart); // 部门
		text_card_apply_duty = (EditText) findViewById(R.id.text_card_apply_duty); // 职务
		text_card_apply_name = (EditText) findViewById(R.id.text_card_apply_name); // 姓名
		text_card_apply_sex = (EditText) findViewById(R.id.text_card_apply_sex); // 性别
		text_card_apply_work_number = (EditText) findViewById(R.id.text_card_apply_work_number); // 岗位证号
		text_card_apply_birthday = (EditText) findViewById(R.id.text_card_apply_birthday); // 出生日期
		text_card_apply_type = (Spinner) findViewById(R.id.text_card_apply_type); // 申请类型
		text_card_apply_content = (EditText) findViewById(R.id.text_card_apply_content); // 申请说明
		
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(employeeCardApplyClickListener);

		initData();
	}

	/** 数据初始化 */
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// Each field prefers the upper-case person property and falls back to the lower-case one
		// when it is null.
		text_card_apply_unit.setText(SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName : SystemConstant.person.DWNAME);
		text_card_apply_depart.setText(SystemConstant.person.BMNAME == null ? SystemConstant.person.departName : SystemConstant.person.BMNAME);
		text_card_apply_duty.setText(SystemConstant.person.POSITION_NAME == null ? SystemConstant.person.job : SystemConstant.person.POSITION_NAME);
		text_card_apply_name.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME);
		// When sex is null, EM_EGENDER "1" gives 男 and any other value, including null, gives 女.
		text_card_apply_sex.setText(SystemConstant.person.sex == null ? ("1".equals(SystemConstant.person.EM_EGENDER) ? "男" : "女") : SystemConstant.person.sex);
		text_card_apply_work_number.setText(SystemConstant.person.EM_GPZ);
		text_card_apply_birthday.setText(SystemConstant.person.EM_BIRTHDAY);

		// Defaults shown until the server's list arrives, and kept if that reply fails to parse.
		curs = new String[] { "普速合格证", "高速合格证" };
		adapter = new ArrayAdapter<String>(mContext, R.layout.myspinner, curs);
		/** 制定下拉列表的形式 **/
		text_card_apply_type.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.myspinner);

		// The type-list query sends no parameters.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// Sets the shared URL constant before the download uses it.
		SystemConstant.QueryHGZ = SystemConstant.serverPath + "/mobile/queryHGZ.do";
		initDownload(handlerSubmit, nameValuePairList, SystemConstant.QueryHGZ);
	}

	/** 初始化事件 */
	public void initListener() {
		text_card_apply_type
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
												
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/** 启动下载线程并显示等待界面 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// The thread posts its result to the given handler, which also dismisses the wait
		// animation started below.
		DownloadThread downloadTask = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		downloadTask.start();
		/** 等待界面 **/
		startProgressDialog();
	}

	/** 返回键 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/** 提交事件 */
	private View.OnClickListener employeeCardApplyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks run in screen order. The first empty field stops submission and gets focus.
			// Duty is not checked.
			if (TextUtils.isEmpty(text_card_apply_unit.getText())) {
				Toast.makeText(mContext, "请确认单位信息", Toast.LENGTH_SHORT).show();
				text_card_apply_unit.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(text_card_apply_depart.getText())) {
				Toast.makeText(mContext, "请确认部门信息", Toast.LENGTH_SHORT).show();
				text_card_apply_depart.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(text_card_apply_name.getText())) {
				Toast.makeText(mContext, "请确认姓名信息", Toast.LENGTH_SHORT).show();
				text_card_apply_name.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(text_card_apply_sex.getText())) {
				Toast.makeText(mContext, "请确认性别信息", Toast.LENGTH_SHORT).show();
				text_card_apply_sex.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(text_card_apply_work_number.getText())) {
				Toast.makeText(mContext, "请确认岗培证号信息", Toast.LENGTH_SHORT).show();
				text_card_apply_work_number.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(text_card_apply_birthday.getText())) {
				Toast.makeText(mContext, "请确认出生日期信息", Toast.LENGTH_SHORT).show();
				text_card_apply_birthday.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(text_card_apply_content.getText())) {
				Toast.makeText(mContext, "请输入补办说明", Toast.LENGTH_SHORT).show();
				text_card_apply_content.requestFocus();
				return;
			}

			String notifyString = "请仔细确认信息，是否提交?";
			SpannableStringBuilder spanStrContent = new SpannableStringBuilder(
					notifyString);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255,
					255, 0, 0));
			// Colours the whole prompt red, from 0 to the string's length.
			spanStrContent.setSpan(span, 0, notifyString.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			AlertDialog.Builder ad1 = new AlertDialog.Builder(
					MyEmpCardReApplyActivity.this);
			ad1.setTitle("温馨提示");
			ad1.setMessage(spanStrContent);
			ad1.setCancelable(false);
			// No listener is passed here. The click is handled below so that dismissal and
			// submission happen in one place.
			ad1.setPositiveButton("确定", null);
			ad1.setNegativeButton("取消", null);
			AlertDialog alertDialog = ad1.create();
			alertDialog.show();
			// getButton returns the button only after show(), so the listener must be attached
			// after the call above.
			Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

					// With the default type this reads "岗位培训合格证补办，证件类型：普速合格证，岗培证号：…，出生日期：…，说明：…".
					// The spinner has at least one entry at this point, so getSelectedItem is not
					// null.
					qqnr = "岗位培训合格证补办，证件类型："
							+ text_card_apply_type.getSelectedItem()
									.toString()
							+ "，岗培证号："
							+ text_card_apply_work_number.getText()
									.toString()
							+ "，出生日期："
							+ text_card_apply_birthday.getText().toString()
							+ "，说明："
							+ text_card_apply_content.getText().toString();
					// The thread gets the current field values as arguments, so later edits to the
					// form do not change a submission already running.
					new SubmitQuestionThread(mContext, handlerSubmit, qqlx1,
							qqlx2, qqlx3, qqlx4, qqlx5, qqnr).start();

					// Cancels any earlier submission dialog before replacing it, so only one is
					// tracked.
					if (mpDialog != null) {
						mpDialog.cancel();
					}
					mpDialog = null;
					mpDialog = new ProgressDialog(mContext);
					mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

					mpDialog.setTitle("温馨提示");
					mpDialog.setMessage("提交中,请稍后...");
					mpDialog.setIndeterminate(false);
					// The user may close it with back or its button. The submission thread keeps
					// running, and its reply is still handled.
					mpDialog.setCancelable(true);
					mpDialog.setButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (mpDialog != null) {
										mpDialog.cancel();
									}
									mpDialog = null;
								}
							});
					mpDialog.show();
				}
			});
		}
	};

	/** 等待转圈动画 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	/**
	 * Clears the reference so the next start builds a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Posts one reissue request off the UI thread and reports back with a Message. Code 1 carries
	 * a success text. Code -1 carries a login, server or network error text.
	 */
	class SubmitQuestionThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public String qqlx1;
		public String qqlx2;
		public String qqlx3;
		public String qqlx4;
		public String qqlx5;
		public String qqnr;
		public SubmitQuestionThread(Context content, Handler handler, String qqlx1,
				String qqlx2, String qqlx3, String qqlx4, String qqlx5, String qqnr) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.qqlx1 = qqlx1;
			this.qqlx2 = qqlx2;
			this.qqlx3 = qqlx3;
			this.qqlx4 = qqlx4;
			this.qqlx5 = qqlx5;
			this.qqnr = qqnr;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Sets the shared submit URL before connecting.
				SystemConstant.SubmitConsultQuestionMessage = SystemConstant.serverPath + "/mobile/addReplyProcess.do";
				String queryURLString = SystemConstant.SubmitConsultQuestionMessage;
				String sfzh;

				// The ID number comes from EM_IDCARD, falling back to personCard when that is
				// null.
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				// An empty ID is treated as an expired login. Nothing is sent, and the handler
				// gets code -1.
				if (sfzh == null || "".equals(sfzh)) {// 如果当前登录状态失效，在此判断
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
				} else {
					// The name, unit and department use the same preference order as the form
					// prefill in initData.
					service.setEntityParams("sfzh", sfzh);
					service.setEntityParams("personName",
							SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
									: SystemConstant.person.EM_NAME);
					service.setEntityParams("unitName",
							SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
									: SystemConstant.person.DWNAME);
					service.setEntityParams("departmentName",
							SystemConstant.person.BMNAME == null ? SystemConstant.person.departName
									: SystemConstant.person.BMNAME);
					service.setEntityParams("qqlx1", qqlx1);
					service.setEntityParams("qqlx2", qqlx2);
					service.setEntityParams("qqlx3", qqlx3);
					service.setEntityParams("qqlx4", qqlx4);
					service.setEntityParams("qqlx5", qqlx5);
					service.setEntityParams("qqnr", qqnr);
					service.setEntityParams("dh", SystemConstant.person.phoneNumber);
					// connect must come before parse, and parse before getJSONObject, which reads
					// what parse produced.
					service.connect(queryURLString);
					service.parse();
					JSONObject jo = service.getJSONObject();
					// When the reply cannot be read as JSON, no message is sent back.
					if (jo != null) {
						if (jo.getBoolean("success")) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "提交成功";
							uiHandler.sendMessage(sendmsg);
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							// A rejection passes the server's own message text through to the
							// toast.
							sendmsg.obj = jo.getString("message");
							uiHandler.sendMessage(sendmsg);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, including a missing success key, is reported as a network problem
				// with code -1.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

		/**
		 * Formats a date as "yyyy-MM-dd HH:mm", year to minute, with no seconds.
		 */
		public String getTime(Date dateTime) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return format.format(dateTime);
		}
	}
}
