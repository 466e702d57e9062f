/*
 * Shows a form for reporting a lost work card or all-in-one card, prefilled from the logged-in
 * person in SystemConstant.person, and submits it to the server after the user confirms. The
 * intent extra "index" picks the variant: 0 means work card, and any other value means all-in-one
 * card, which relabels the number field as ID number and changes the request type and content. On
 * confirm, a SubmitQuestionThread sends the request off the UI thread and reports back through
 * handlerSubmit. handlerSubmit cancels the progress dialog shown meanwhile, toasts the result and
 * finishes the activity only on success (what == 1).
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的--工作证或者一卡通申请界面2
 */
@SuppressLint("HandlerLeak")
public class MyEmpCardApplyActivity extends BaseActivity
{
	/**
	 * Selects the variant: 0 is the work card, any other value is the all-in-one card; onCreate
	 * reads it, and initData and the submit listener branch on it again.
	 */
	int index;
	
	/**
	 * Spinner shown while a submission runs; it is set to null whenever it is cancelled, so the
	 * handler and the dialog's own button both check it for null before cancelling.
	 */
	private ProgressDialog mpDialog;
	private Context mContext;
	private EditText text_card_apply_unit,text_card_apply_depart,text_card_apply_duty;
	private EditText text_card_apply_name,text_card_apply_sex;
	private EditText text_card_apply_work_number,text_card_apply_birthday;
	private TextView textViewCard;
	
	Handler handlerSubmit;
	/**
	 * qqlx1 to qqlx5 and qqnr go out as request parameters; qqlx3 to qqlx5 stay empty, and qqnr is
	 * built only when the user confirms.
	 */
	String qqlx1 = "便民平台";
	String qqlx2 = "工作证遗失补办";
	String qqlx3 = "";
	String qqlx4 = "";
	String qqlx5 = "";
	String qqnr = "";
	Button submitButton;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_emp_card_apply);
		mContext = this;
		// Passed on by the hint screen and used only as the top bar text.
		title = getIntent().getStringExtra("title");
		index = getIntent().getIntExtra("index", 0);
		// Only qqlx2 differs between variants; for example, index 1 sends "一卡通遗失补办".
		if(index == 0){
			qqlx1 = "便民平台";
			qqlx2 = "工作证遗失补办";
		}
		else{
			qqlx1 = "便民平台";
			qqlx2 = "一卡通遗失补办";
		}
		// Created on the UI thread, so handleMessage runs there even though the worker thread
		// posts to it; on failure the form stays open so the user can retry.
		handlerSubmit = new Handler(){

			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				// The spinner is dismissed first for both outcomes, before the toast.
				if(mpDialog!=null){
					mpDialog.cancel();
					mpDialog = null;
				}
				if (msg.what == 1)
				{
					String messageString = (String) msg.obj;					
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String messageString = (String) msg.obj;					
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
			}
			
		};
		initTitle();
		init();
	}

	private void initTitle() 
	{
		// The right-hand title text uses the same listener as the bottom button, so both paths go
		// through the same validation and confirmation.
		new TopTitle(this).setMiddleTitleText(title)
			.setMiddleTitleBgRes(R.color.blueMain)
			.setLeftImageRes(R.drawable.back)//显示图片
			.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener)
			.setRightText(getResources().getString(R.string.employee_card_apply))
			.setRightTextOrImageListener(employeeCardApplyClickListener);
	}
	
	private void init()
	{
		text_card_apply_unit = (EditText) findViewById(R.id.text_card_apply_unit);//单位
		text_card_apply_depart = (EditText) findViewById(R.id.text_card_apply_depart);//部门
		text_card_apply_duty = (EditText) findViewById(R.id.text_card_apply_duty);//岗位
		text_card_apply_name = (EditText) findViewById(R.id.text_card_apply_name);//姓名
		text_card_apply_sex = (EditText) findViewById(R.id.text_card_apply_sex);//性别
		text_card_apply_work_number = (EditText) findViewById(R.id.text_card_apply_work_number);//工作证号
		text_card_apply_birthday = (EditText) findViewById(R.id.text_card_apply_birthday);//出生日期
		textViewCard = (TextView) findViewById(R.id.textViewCard);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(employeeCardApplyClickListener);
		initData();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void initData()
	{
		// Each field prefers the uppercase person field and falls back to the lowercase one when
		// it is null; for example, a null DWNAME shows unitName.
		text_card_apply_unit.setText(SystemConstant.person.DWNAME==null?SystemConstant.person.unitName:SystemConstant.person.DWNAME);
		text_card_apply_depart.setText(SystemConstant.person.BMNAME==null?SystemConstant.person.departName:SystemConstant.person.BMNAME);
		text_card_apply_duty.setText(SystemConstant.person.POSITION_NAME==null?SystemConstant.person.job:SystemConstant.person.POSITION_NAME);
		text_card_apply_name.setText(SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME);
		// When sex is null, EM_EGENDER "1" shows 男, and any other value, including null, shows 女.
		text_card_apply_sex.setText(SystemConstant.person.sex==null?("1".equals(SystemConstant.person.EM_EGENDER)?"男":"女"):SystemConstant.person.sex);
		// One shared field holds the work card number for index 0; otherwise its label becomes
		// 身份证号 and it holds the ID card number instead.
		if(index == 0){
			text_card_apply_work_number.setText(SystemConstant.person.EM_NUMBER);
		}
		else{
			textViewCard.setText("身份证号");
			text_card_apply_work_number.setText(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD);
		}
		// Filled in every variant, but only the all-in-one-card variant requires it to be
		// non-empty.
		text_card_apply_birthday.setText(SystemConstant.person.EM_BIRTHDAY);
	}
	
	/**
	 * Background thread for the network submission; it holds the type and content strings given at
	 * construction and reports only through uiHandler.
	 */
	class SubmitQuestionThread extends Thread
	{
		public Context ctxContext;
		public Handler uiHandler;
		public String qqlx1;
		public String qqlx2;
		public String qqlx3;
		public String qqlx4;
		public String qqlx5;
		public String qqnr;
		
		public SubmitQuestionThread(Context content, Handler handler,
				String qqlx1, String qqlx2, String qqlx3, String qqlx4, String qqlx5, String qqnr)
		{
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
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// The endpoint URL is rebuilt from serverPath on every run and stored back into
				// SystemConstant before use.
				SystemConstant.SubmitConsultQuestionMessage = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/addReplyProcess.do").toString();
				String queryURLString = SystemConstant.SubmitConsultQuestionMessage;
				// The ID number uses the same fallback as the form; if it is null or empty, no
				// request is made and a login-expired message is posted instead.
				String sfzh = SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;

				if(sfzh != null && !"".equals(sfzh))
				{
					// 设置参数
					service.setEntityParams("sfzh", sfzh);
					// Name, unit and department are read again from SystemConstant.person, not
					// from the form, so edits to those fields are not sent; only the number field
					// reaches the server, inside qqnr.
					service.setEntityParams("personName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME);
					service.setEntityParams("unitName", SystemConstant.person.DWNAME==null?SystemConstant.person.unitName:SystemConstant.person.DWNAME);
					service.setEntityParams("departmentName", SystemConstant.person.BMNAME==null?SystemConstant.person.departName:SystemConstant.person.BMNAME);
					service.setEntityParams("qqlx1", qqlx1);
					service.setEntityParams("qqlx2", qqlx2);
					service.setEntityParams("qqlx3", qqlx3);
					service.setEntityParams("qqlx4", qqlx4);
					service.setEntityParams("qqlx5", qqlx5);
					service.setEntityParams("qqnr", qqnr);
					service.setEntityParams("dh", SystemConstant.person.phoneNumber);
					// 参数设置完成
					service.connect(queryURLString);// 执行接口需要的连接，并设置参数
					service.parse();// 对字符串进行解析
					JSONObject jo = service.getJSONObject();// 得到解析后的对象
					if (jo != null)
					{
						// A true "success" yields what 1 with a fixed text; otherwise the server's
						// "message" string is shown to the user.
						if (jo.getBoolean("success"))
						{
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "提交成功";
							uiHandler.sendMessage(sendmsg);
						}
						else{
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("message");
							uiHandler.sendMessage(sendmsg);
						}
					}
				}
				else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				// Any exception from the connection, the parsing or the JSON reads, such as a
				// missing "success" key, is reported as a network message.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
		
		/**
		 * Formats a Date to minute precision with the pattern below, in the default time zone.
		 */
		public String getTime(Date dateTime) 
		{   
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");   
			return format.format(dateTime);   
		}  
	}
	
	/**
	 * 监听器响应部分
	 */
	private OnClickListener backOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			MyEmpCardApplyActivity.this.finish();
		}
	};
	
	/**
	 * Checks unit, department, name and sex in that order, then the number (index 0) or the
	 * birthday (other index); the first empty field gets a toast and the focus, and nothing is
	 * sent; duty is never checked.
	 */
	private OnClickListener employeeCardApplyClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(TextUtils.isEmpty(text_card_apply_unit.getText())){
				Toast.makeText(mContext, "请确认单位信息", Toast.LENGTH_SHORT).show();
				text_card_apply_unit.requestFocus();
			}
			else if(TextUtils.isEmpty(text_card_apply_depart.getText())){
				Toast.makeText(mContext, "请确认部门信息", Toast.LENGTH_SHORT).show();
				text_card_apply_depart.requestFocus();
			}
			else if(TextUtils.isEmpty(text_card_apply_name.getText())){
				Toast.makeText(mContext, "请确认姓名信息", Toast.LENGTH_SHORT).show();
				text_card_apply_name.requestFocus();
			}
			else if(TextUtils.isEmpty(text_card_apply_sex.getText())){
				Toast.makeText(mContext, "请确认性别信息", Toast.LENGTH_SHORT).show();
				text_card_apply_sex.requestFocus();
			}
			else{
				if(index == 0){
					if(TextUtils.isEmpty(text_card_apply_work_number.getText())){
						Toast.makeText(mContext, "请确认工作证号信息", Toast.LENGTH_SHORT).show();
						text_card_apply_work_number.requestFocus();
						// The return stops the handler before the confirmation dialog is built.
						return;
					}
				}
				else{
					if(TextUtils.isEmpty(text_card_apply_birthday.getText())){
						Toast.makeText(mContext, "请确认出生日期信息", Toast.LENGTH_SHORT).show();
						text_card_apply_birthday.requestFocus();
						return;
					}
				}
				//弹出对话框
				String notifyString = "请仔细确认信息，是否提交?";
				SpannableStringBuilder spanStrContent = new SpannableStringBuilder(notifyString);
				// Colours the whole prompt red; the span covers index 0 to the full length.
				ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 0, 0));
				spanStrContent.setSpan(span, 0, notifyString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				final AlertDialog.Builder ad1 = new AlertDialog.Builder(MyEmpCardApplyActivity.this);  
				ad1.setTitle("温馨提示");  
				ad1.setMessage(spanStrContent);  
				// Non-cancelable, so the back key and outside touches do not close it; the
				// negative button's null listener still closes it.
				ad1.setCancelable(false);
				ad1.setPositiveButton("确定", null);
				ad1.setNegativeButton("取消", null);
				final AlertDialog alertDialog = ad1.create();
				alertDialog.show();

				// getButton returns the button only after show(); this listener replaces the
				// dialog's default click handling, which is why dismiss is called explicitly.
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						alertDialog.dismiss();
						//判断index，执行不同的代码
						if(index == 0){
							// Built from the field's current text; for example, number A123 gives
							// "工作证遗失补办，工作证号：A123".
							qqnr = "工作证遗失补办，工作证号：" + text_card_apply_work_number.getText().toString();
						}
						else{
							qqnr = "一卡通遗失补办，身份证号：" + text_card_apply_work_number.getText().toString();
						}
						new SubmitQuestionThread(mContext, handlerSubmit,qqlx1,qqlx2,qqlx3,qqlx4,qqlx5,qqnr).start();
						// Any earlier spinner is cancelled before a new one replaces it.
						if(mpDialog != null){
							mpDialog.cancel();
						}
						mpDialog = null;
						mpDialog = new ProgressDialog(mContext);
						mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mpDialog.setTitle("温馨提示");
						mpDialog.setMessage("提交中,请稍后...");
						mpDialog.setIndeterminate(false);
						// Cancelling the spinner, or pressing its 确定 button, only hides it; the
						// thread keeps running and its result is still toasted.
						mpDialog.setCancelable(true);
						mpDialog.setButton("确定", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								if(mpDialog != null){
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
}
