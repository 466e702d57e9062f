/*
 * Lets the user type a consultation question and submit it along with the category values qqlx1 to
 * qqlx5 that came from the launching Intent. onCreate picks the deepest non-empty category as the
 * title and builds a main-thread handler. The submit button and the title bar's right-hand text
 * share one listener. That listener checks the length, asks for confirmation, starts
 * SubmitQuestionThread and shows a progress dialog. The thread posts to addReplyProcess.do and
 * reports to the handler with what 1 on success or -1 with a text otherwise. The handler closes
 * the progress dialog, toasts obj, and finishes the screen only on success.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MyEmpConsultQuestionSubmitActivity extends BaseActivity {
	private EditText employee_question_submit;
	private ProgressDialog mpDialog;
	Button submitButton;
	Handler handler;
	Context mContext;
	String qqlx1 = "";
	String qqlx2 = "";
	String qqlx3 = "";
	String qqlx4 = "";
	String qqlx5 = "";
	String qqnr = "";
	String titleString = "";
	
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_consult_question_submit);
		mContext = this;
		//接收前一页传过来的数据
		qqlx1 = getIntent().getStringExtra("qqlx1");
		qqlx2 = getIntent().getStringExtra("qqlx2");
		qqlx3 = getIntent().getStringExtra("qqlx3");
		qqlx4 = getIntent().getStringExtra("qqlx4");
		qqlx5 = getIntent().getStringExtra("qqlx5");
		// Picks the last non-empty category. For example, qqlx1="A", qqlx2="B" and qqlx3 absent
		// give the title "B". If all five are null or empty, titleString stays "".
		if(qqlx5 !=null && !"".equals(qqlx5)){
			titleString = qqlx5;
		}else if(qqlx4 !=null && !"".equals(qqlx4)){
			titleString = qqlx4;
		}else if(qqlx3 !=null && !"".equals(qqlx3)){
			titleString = qqlx3;
		}else if(qqlx2 !=null && !"".equals(qqlx2)){
			titleString = qqlx2;
		}else if(qqlx1 !=null && !"".equals(qqlx1)){
			titleString = qqlx1;
		}
		
		// titleString cannot be null here, because it starts as "" and is only assigned non-empty
		// values. Only the displayed title is renamed; the qqlx values sent to the server keep
		// their text.
		if(titleString.equals("职工体检咨询")){
			titleString = "职工健康咨询";
		}
		
		initTitle();
		init();
		
		// Every result first closes and clears the progress dialog, whether it reports success or
		// failure. The handler is only used after a tap, so creating it after init() still leaves
		// it ready in time.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(mpDialog != null){
					mpDialog.cancel();
					mpDialog = null;
				}
				//提交成功
				if(msg.what == 1){
					String result = (String) msg.obj;
					Toast.makeText(mContext, result,
							Toast.LENGTH_SHORT).show();
					finish();
				}else {
					String result = (String) msg.obj;
					Toast.makeText(mContext, result,
							Toast.LENGTH_SHORT).show();
				}
			}
			
		};
	}
	
	/**
	 * 提交咨询问题的线程
	 */
	class SubmitQuestionThread extends Thread {

		/**
		 * The constructor copies these values, so the thread sends what was current at the moment
		 * of the tap, even if the activity fields change afterwards.
		 */
		public Handler uiHandler;
		public Context ctxContext;
		public String qqnr;
		public String qqlx1;
		public String qqlx2;
		public String qqlx3;
		public String qqlx4;
		public String qqlx5;
		

		public SubmitQuestionThread(Context content, Handler handler,
				String qqlx1,String qqlx2,String qqlx3,String qqlx4,String qqlx5,String qqnr) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.qqlx1 = qqlx1;
			this.qqlx2 = qqlx2;
			this.qqlx3 = qqlx3;
			this.qqlx4 = qqlx4;
			this.qqlx5 = qqlx5;
			this.qqnr = qqnr;

		}

		@Override
		public void run() {

			try {
				// 实例化NetConnectService类
				NetConnectService service = new NetConnectService();
				
				// The submit URL is rebuilt from serverPath on each run and stored in a shared
				// static before use.
				SystemConstant.SubmitConsultQuestionMessage = SystemConstant.serverPath + "/mobile/addReplyProcess.do";
				
				String queryURLString = SystemConstant.SubmitConsultQuestionMessage;
				// 组织参数信息

				String sfzh = SystemConstant.person.EM_IDCARD ==null ?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;

				
				// Without an identity value, no request is made and the thread reports what -1
				// with a prompt to log in again.
				if(sfzh != null && !"".equals(sfzh)){
					service.setEntityParams("sfzh", sfzh);
					// Each person field falls back to its alternative only when the EM_, DWNAME or
					// BMNAME value is null.
					service.setEntityParams("personName", SystemConstant.person.EM_NAME ==null ?SystemConstant.person.personName:SystemConstant.person.EM_NAME);
					service.setEntityParams("unitName", SystemConstant.person.DWNAME ==null ?SystemConstant.person.unitName:SystemConstant.person.DWNAME);
					service.setEntityParams("departmentName", SystemConstant.person.BMNAME ==null ?SystemConstant.person.departName:SystemConstant.person.BMNAME);
					service.setEntityParams(
							"qqlx1", this.qqlx1);
					service.setEntityParams(
							"qqlx2", this.qqlx2);
					service.setEntityParams(
							"qqlx3", this.qqlx3);
					service.setEntityParams(
							"qqlx4", this.qqlx4);
					service.setEntityParams(
							"qqlx5", this.qqlx5);
					service.setEntityParams(
							"qqnr", this.qqnr);
					
					service.setEntityParams("dh",SystemConstant.person.phoneNumber);
					// 建立连接
					service.connect(queryURLString);
					// 连接解析
					service.parse();
					JSONObject jo = service
							.getJSONObject();
					
					if (jo != null) {
						// A missing or non-boolean "success" field throws here. The catch below
						// then reports it with the network-check text.
						if(jo.getBoolean("success")){
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "提交成功";
							uiHandler.sendMessage(sendmsg);
						}else{
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("message");
							uiHandler.sendMessage(sendmsg);
						}
					}
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
				}
				
			} catch (Exception e) {
				// Every exception, whether from connect, parse or JSON access, ends up as what -1
				// with the same network message.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}

		}

		@SuppressLint("SimpleDateFormat")
		public String getTime(Date dateTime) {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return format.format(dateTime);
		}

	}
	
	private void initTitle(){
		new TopTitle(this)
				.setMiddleTitleText(titleString)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(getResources().getString(R.string.employee_question_submit))
				.setRightTextOrImageListener(submitClickListener);
	}
		
	/**
	 * The submit button and the title's right-hand text share submitClickListener, so both run the
	 * same checks.
	 */
	private void init(){
		employee_question_submit = (EditText) findViewById(R.id.employee_question_submit);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(submitClickListener);
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private View.OnClickListener submitClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Emptiness is tested on the raw text but length on the trimmed text. For example,
			// "1234567" (7 characters) is rejected, while "12345678" is accepted. qqnr keeps the
			// untrimmed text.
			if(TextUtils.isEmpty(employee_question_submit.getText()) || (employee_question_submit.getText().toString().trim().length() < 8)){
				Toast.makeText(mContext, "请提交长度至少为8的信息",
						Toast.LENGTH_SHORT).show();
				employee_question_submit.requestFocus();
			}else{
				qqnr = employee_question_submit.getText().toString();
				String notifyString = "请确认信息，是否提交?";
				
				SpannableStringBuilder spanStrContent = new SpannableStringBuilder(
						notifyString);
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.argb(255, 255, 0, 0));

				spanStrContent.setSpan(span, 0, notifyString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				AlertDialog.Builder ad1 = new AlertDialog.Builder(
						MyEmpConsultQuestionSubmitActivity.this);
				ad1.setTitle("温馨提示");
				ad1.setMessage(notifyString);
				ad1.setCancelable(false);
				// Both buttons start with null listeners. The positive button's real listener is
				// attached after show(), because getButton returns null until the dialog has been
				// shown. The negative button just dismisses.
				ad1.setPositiveButton("确定", null);
				ad1.setNegativeButton("取消", null);
				
				final AlertDialog alertDialog = ad1.create();
				alertDialog.show();
				
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								// The thread receives the current qqnr and the qqlx values, and
								// its result goes to handler on the main thread.
								SubmitQuestionThread submitQuestionThread = new SubmitQuestionThread(
										mContext, handler, qqlx1,qqlx2,qqlx3,qqlx4,qqlx5, qqnr);
								submitQuestionThread.start();
								
								// Any earlier progress dialog is cancelled before the new one is
								// made. The "确定" button only closes this dialog; the thread keeps
								// running and its result is still toasted.
								if(mpDialog != null){
									mpDialog.cancel();
								}
								mpDialog = null;
								mpDialog = new ProgressDialog(mContext);
								mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								mpDialog.setTitle("温馨提示");
								mpDialog.setMessage("提交中,请稍后...");
								mpDialog.setIndeterminate(false);
								mpDialog.setCancelable(true);
								mpDialog.setButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												
												if(mpDialog != null){
													mpDialog.cancel();
												}
												mpDialog = null;

											}
										});

								mpDialog.show();
							}
						});
			};
		}
		
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the screen directly, with no confirmation, discarding any typed
		// text.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
