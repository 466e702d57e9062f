/*
 * Collects a replacement request for a lost work card, posts it to a remote service on a
 * background thread and reports the outcome on screen. onCreate builds the UI-thread handler, then
 * the title bar and the form, which is prefilled from the shared SystemConstant.person profile.
 * The title bar's right-hand action checks the form, asks for confirmation, starts a
 * SubmitQuestionThread and shows a spinner. The thread sends a result Message back through
 * handlerSubmit, which closes the spinner, shows a toast and, on success, closes the screen.
 * mpDialog is shared between the click path and the handler, and always runs on the main thread.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.employee.element.EmoloyeeApplyCardInfor;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyEmployeeCardApplyActivity extends BaseActivity {
	/**
	 * Receives the worker thread's result; what == 1 means success, any other value means failure,
	 * and obj always carries the text to show.
	 */
	Handler handlerSubmit = null;
	/**
	 * Holds the submit spinner while a request is running; both the handler and the spinner's own
	 * button null it after cancelling, so a late reply finds nothing to close.
	 */
	private ProgressDialog mpDialog;
	// 布局变量
	private EditText text_card_apply_unit;
	private EditText text_card_apply_depart;
	private EditText text_card_apply_duty;
	private EditText text_card_apply_name;
	private EditText text_card_apply_sex;
	private EditText text_card_apply_work_number;
	private EditText text_card_apply_birthday;

	// 设置参数
	private Context mContext;
	/**
	 * Fixed request-type values copied into every SubmitQuestionThread; the empty ones are still
	 * sent as parameters.
	 */
	String qqlx1 = "便民平台";
	String qqlx2 = "工作证遗失补办";
	String qqlx3 = "";
	String qqlx4 = "";
	String qqlx5 = "";
	/**
	 * Rebuilt from the work-number field on each confirmed submit.
	 */
	String qqnr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_card_apply);
		mContext = this;
		// Created on the main thread inside onCreate, so it uses the main looper and handleMessage
		// can touch views and dialogs.
		handlerSubmit = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				// Only success closes the screen; on failure the form stays filled so the user can
				// try again.
				if (msg.what == 1) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		// init must run after setContentView, because it looks up the EditText views by id.
		initTitle();
		init();
	}

	private void initTitle() {
		TopTitle top = new TopTitle(this);
		top.setMiddleTitleText(getResources().getString(R.string.my_employeecard_apply))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back)) 
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(getResources().getString(R.string.employee_card_apply))
				.setRightTextOrImageListener(employeeCardApplyClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Checks fields in a fixed order and stops at the first empty one, showing a toast and
	 * focusing that field. The duty field is not among the checked fields.
	 */
	private View.OnClickListener employeeCardApplyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(text_card_apply_unit.getText())) {
				Toast.makeText(mContext, "请确认单位信息", Toast.LENGTH_SHORT).show();
				text_card_apply_unit.requestFocus();
			} else if (TextUtils.isEmpty(text_card_apply_depart.getText())) {
				Toast.makeText(mContext, "请确认部门信息", Toast.LENGTH_SHORT).show();
				text_card_apply_depart.requestFocus();
			} else if (TextUtils.isEmpty(text_card_apply_name.getText())) {
				Toast.makeText(mContext, "请确认姓名信息", Toast.LENGTH_SHORT).show();
				text_card_apply_name.requestFocus();
			} else if (TextUtils.isEmpty(text_card_apply_sex.getText())) {
				Toast.makeText(mContext, "请确认性别信息", Toast.LENGTH_SHORT).show();
				text_card_apply_sex.requestFocus();
			} else if (TextUtils
					.isEmpty(text_card_apply_work_number.getText())) {
				Toast.makeText(mContext, "请确认工作证号信息", Toast.LENGTH_SHORT).show();
				text_card_apply_work_number.requestFocus();
			} else if (TextUtils.isEmpty(text_card_apply_birthday.getText())) {
				Toast.makeText(mContext, "请确认出生日期信息", Toast.LENGTH_SHORT).show();
				text_card_apply_birthday.requestFocus();
			} else {
				String notifyString = "请仔细确认信息，是否提交?";
				SpannableStringBuilder spanStrContent = new SpannableStringBuilder(
						notifyString);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(
						255, 255, 0, 0));
				// Colours the whole prompt red; the span runs from 0 to the full string length.
				spanStrContent
						.setSpan(span, 0, notifyString.length(),
								SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
				android.app.AlertDialog.Builder ad1 = new android.app.AlertDialog.Builder(
						MyEmployeeCardApplyActivity.this);
				ad1.setTitle("温馨提示");
				ad1.setMessage(spanStrContent);
				ad1.setCancelable(false);
				// Null listeners here only create the buttons; the real positive action is
				// attached after show().
				ad1.setPositiveButton("确定", null);
				ad1.setNegativeButton("取消", null);
				final android.app.AlertDialog alertDialog = ad1.create();
				alertDialog.show();
				// AlertDialog buttons exist only after show(), so getButton is called afterwards.
				// A listener set this way replaces the default behaviour, so the dialog does not
				// close by itself, hence the explicit dismiss() below.
				alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(
								new View.OnClickListener()// 调用确定按钮
								{
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										EmoloyeeApplyCardInfor emAc = new EmoloyeeApplyCardInfor();
										emAc.setUnit(text_card_apply_unit
												.getText().toString());
										emAc.setDepartment(text_card_apply_depart
												.getText().toString());
										emAc.setJob(text_card_apply_duty
												.getText().toString());
										emAc.setName(text_card_apply_name
												.getText().toString());
										emAc.setSex(text_card_apply_sex
												.getText().toString());
										emAc.setCard(text_card_apply_work_number
												.getText().toString());
										emAc.setBirthday(text_card_apply_birthday
												.getText().toString());

										// The request text is this fixed label plus the work
										// number, for example a work number of 1024 gives the
										// label followed by 1024.
										qqnr = "工作证遗失补办，工作证号："
												+ text_card_apply_work_number
														.getText().toString();
										// The thread is started before the spinner is shown. This
										// is still ordered correctly, because the handler runs on
										// this same main thread and cannot process the reply until
										// this click method returns and mpDialog has been
										// assigned.
										new SubmitQuestionThread(mContext,
												handlerSubmit, qqlx1, qqlx2,
												qqlx3, qqlx4, qqlx5, qqnr)
												.start();
										// Cancels any spinner left over from an earlier submit so
										// that only one is tracked.
										if (mpDialog != null) {
											mpDialog.cancel();
										}
										mpDialog = null;
										mpDialog = new ProgressDialog(mContext);
										mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										mpDialog.setTitle("温馨提示");
										mpDialog.setMessage("提交中,请稍后...");
										mpDialog.setIndeterminate(false);
										mpDialog.setCancelable(true);
										// Lets the user close the spinner early; the request keeps
										// running, and the handler skips closing since mpDialog is
										// then null.
										mpDialog.setButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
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
		}
	};

	private void init() {
		text_card_apply_unit = (EditText) findViewById(R.id.text_card_apply_unit);
		text_card_apply_depart = (EditText) findViewById(R.id.text_card_apply_depart);
		text_card_apply_duty = (EditText) findViewById(R.id.text_card_apply_duty);
		text_card_apply_name = (EditText) findViewById(R.id.text_card_apply_name);
		text_card_apply_sex = (EditText) findViewById(R.id.text_card_apply_sex);
		text_card_apply_work_number = (EditText) findViewById(R.id.text_card_apply_work_number);
		text_card_apply_birthday = (EditText) findViewById(R.id.text_card_apply_birthday);

		// Fills the views right after they are found, so the form opens prefilled.
		initData();
	}

	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// Each field prefers the uppercase profile value and falls back to the lowercase one when
		// it is null.
		text_card_apply_unit.setText(SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName:SystemConstant.person.DWNAME);
		text_card_apply_depart.setText(SystemConstant.person.BMNAME == null ? SystemConstant.person.departName:SystemConstant.person.BMNAME);
		text_card_apply_duty.setText(SystemConstant.person.POSITION_NAME == null ? SystemConstant.person.job:SystemConstant.person.POSITION_NAME);
		text_card_apply_name.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName:SystemConstant.person.EM_NAME);
		// An explicit sex value wins. Otherwise EM_EGENDER "1" maps to the first label, and any
		// other value, null included, maps to the second.
		text_card_apply_sex
				.setText(SystemConstant.person.sex == null ? ("1"
						.equals(SystemConstant.person.EM_EGENDER) ? "男" : "女") : SystemConstant.person.sex);
		// The work number and birthday have no fallback, so a null profile value leaves the field
		// empty and submission is blocked by validation.
		text_card_apply_work_number.setText(SystemConstant.person.EM_NUMBER);
		text_card_apply_birthday.setText(SystemConstant.person.EM_BIRTHDAY);
	}

	/**
	 * Copies all request values at construction, so later changes to the activity's qqnr do not
	 * affect a running request.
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

		public SubmitQuestionThread(Context content, Handler handler,
				String qqlx1, String qqlx2, String qqlx3, String qqlx4,
				String qqlx5, String qqnr) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.qqlx1 = qqlx1;
			this.qqlx2 = qqlx2;
			this.qqlx3 = qqlx3;
			this.qqlx4 = qqlx4;
			this.qqlx5 = qqlx5;
			this.qqnr = qqnr;
		}

		@SuppressWarnings("deprecation")
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8787/mobile/addReplyProcess.do";
				// Identity, name, unit and department follow the same uppercase-then-lowercase
				// fallback as the form, but are read from the profile rather than the edited
				// fields.
				service.setEntityParams("sfzh", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
				service.setEntityParams("personName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME);
				service.setEntityParams("unitName", SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName : SystemConstant.person.DWNAME);
				service.setEntityParams("departmentName", SystemConstant.person.BMNAME == null ? SystemConstant.person.departName : SystemConstant.person.BMNAME);
				service.setEntityParams("qqlx1", qqlx1);
				service.setEntityParams("qqlx2", qqlx2);
				service.setEntityParams("qqlx3", qqlx3);
				service.setEntityParams("qqlx4", qqlx4);
				service.setEntityParams("qqlx5", qqlx5);
				service.setEntityParams("qqnr", qqnr);
				service.setEntityParams("dh", SystemConstant.person.phoneNumber);
				// connect and parse are blocking network calls, which is why they run here and not
				// on the UI thread.
				service.connect(queryURLString);
				service.parse();

				JSONObject jo = service.getJSONObject();

				if (jo != null) {
					// A false success flag forwards the server's message text as the toast.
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
				}
			} catch (Exception e) {
				// Any exception from the network call, parsing or reading the JSON keys ends up
				// here and is reported as a connectivity failure with what = -1.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

		/**
		 * Formats to minute precision, for example 2 Mar at 9:05 becomes "yyyy-MM-dd 09:05" with
		 * the date filled in; a new formatter is made on each call.
		 */
		public String getTime(Date dateTime) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = format.format(dateTime);
			return time;
		}
	}
}
