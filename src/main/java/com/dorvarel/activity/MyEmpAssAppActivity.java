/*
 * Lets a logged-in employee file a hardship assistance request. The form is prefilled from the
 * shared SystemConstant.person record, and the user must enter a reason. Either the submit button
 * or the top bar's right text opens a confirmation dialog. Confirming starts SubmitQuestionThread,
 * which posts identity fields, five category levels and the reason to the server. It reports back
 * through handlerSubmit with what 1 for success or -1 for failure. The handler runs on the UI
 * thread, closes the progress spinner, shows the text in obj, and finishes the activity only on
 * success.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.employee.element.EmoloyeeApplyAssistInfor;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyEmpAssAppActivity extends BaseActivity
{

	private Context mContext=null;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views and
	 * dialogs, while the worker thread only posts messages to it.
	 */
	Handler handlerSubmit;
	private EditText text_assisstance_help_name;// 姓名EditText
	private EditText text_assisstance_help_id_card;// 身份证号EditText

	private EditText text_assisstance_help_unit;// 单位EditText

	private EditText text_assisstance_help_depart;// 部门EditText
	private EditText assisstance_help_trouble_reason;// 困难原因EditText
	/**
	 * The spinner shown while a submission runs. The confirm click, the spinner's own button and
	 * handlerSubmit all cancel it and set it to null.
	 */
	private ProgressDialog mpDialog;
	Button submitButton;//提交按钮
	/**
	 * 咨询类型一级
	 */
	String qqlx1 = "便民平台";

	/**
	 * 咨询类型二级
	 */
	String qqlx2 = "帮扶救助";

	/**
	 * 咨询类型三级
	 */
	String qqlx3 = "";

	/**
	 * 咨询类型四级
	 */
	String qqlx4 = "";

	/**
	 * 咨询类型五级
	 */
	String qqlx5 = "";
	/**
	 * 咨询内容
	 */
	String qqnr = "";
	/**
	 * The handler is built before init, so it exists before any submit click can start a worker
	 * that posts to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_emp_assist_apply);
		this.mContext = this;
  handlerSubmit = new Handler()
    {
  	  	@SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Every message, success or failure, first closes the spinner; the null check covers a
            // user who already closed it with its own button.
            if (mpDialog != null)
            {
                mpDialog.cancel();
                mpDialog = null;
            }
            // Code 1 means success: the text in obj is shown and the screen closes. Codes -1 to -5
            // only show the text, so the user can retry; any other code is ignored once the
            // spinner is closed.
            if (msg.what == 1)
            {
            	String messageString = (String) msg.obj;
    			Toast.makeText(mContext,  messageString, Toast.LENGTH_SHORT).show();
    			finish();
            }
            else if (msg.what == -1||msg.what == -2||msg.what == -3||
            		msg.what == -4||msg.what == -5)
            {
            	String messageString = (String) msg.obj;
    			Toast.makeText(mContext,  messageString, Toast.LENGTH_SHORT).show();
            }

        }
    };
		initTitle();
		init();
	}

	/**
	 * Besides the back control, the right side of the bar uses
	 * employeeAssisstanceApplyClickListener, a second submit path alongside submitButton.
	 */
	private void initTitle()
	{
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(
								R.string.assistance_help_apply))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(
						getResources().getString(
								R.string.employee_assistance_apply))
				.setRightTextOrImageListener(
						employeeAssisstanceApplyClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	/**
	 * 提交按钮点击事件
	 */
	private View.OnClickListener employeeAssisstanceApplyClickListener = new View.OnClickListener()
	{
		// Validates the form, then asks for confirmation; nothing is sent until the dialog's
		// positive button is pressed.
		@Override
		public void onClick(View arg0)
		{
			// 困难原因必须填写
			if (TextUtils.isEmpty(assisstance_help_trouble_reason.getText()))
			{
				assisstance_help_trouble_reason.requestFocus();
				Toast.makeText(mContext, "请输入困难原因", Toast.LENGTH_SHORT).show();
			}
			else
			{//弹出确认提示
				
				String notifyString = "请仔细确定信息，是否提交?";  		
	    		SpannableStringBuilder spanStrContent = new SpannableStringBuilder(notifyString);
	    		// Opaque red (alpha 255, red 255, green and blue 0) spanning the whole message,
	    		// from index 0 to its length.
	    		ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 0, 0)) ;
	    		spanStrContent.setSpan(span, 0, notifyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				AlertDialog.Builder ad1=new AlertDialog.Builder(MyEmpAssAppActivity.this); //创建Dialog对象
				ad1.setTitle("温馨提示");
				ad1.setMessage(spanStrContent);
				ad1.setCancelable(false);//设置点击空白不消失，此时按后退也不消失
			    // With null listeners the buttons still close the dialog by default; the positive
			    // button's behaviour is replaced below.
			    ad1.setPositiveButton("确定", null);
			    ad1.setNegativeButton("取消", null);	
			    final AlertDialog alertDialog=ad1.create();				   
				    alertDialog.show();//显示
				    // getButton returns the button only after show(), so this runs afterwards. A
				    // view listener set directly stops the automatic dismiss, which is why
				    // dismiss() is called by hand.
				    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() 
				    {	
						@Override
						public void onClick(View v) 
						{
							alertDialog.dismiss();
							//提交
							EmoloyeeApplyAssistInfor emAA = new EmoloyeeApplyAssistInfor();
							emAA.setName(text_assisstance_help_name.getText().toString());
							emAA.setIdCard(text_assisstance_help_id_card.getText().toString());
							emAA.setUnit(text_assisstance_help_unit.getText().toString());
							emAA.setDepartment(text_assisstance_help_depart.getText().toString());
							emAA.setReason(assisstance_help_trouble_reason.getText().toString());
							
							// qqnr is copied from the reason right before the thread is built, so
							// the worker gets the text as it stood at confirmation.
							qqnr = assisstance_help_trouble_reason.getText().toString();
							// The activity's handler is passed in, so results come back to
							// handleMessage on the UI thread.
							SubmitQuestionThread submitThread = new SubmitQuestionThread(mContext, handlerSubmit, qqlx1, qqlx2, qqlx3, qqlx4, qqlx5, qqnr);
							submitThread.start();
							
							// A spinner left from an earlier submission is cancelled before a new
							// one is made, so mpDialog tracks at most one.
							if (mpDialog != null)
					        {
					            mpDialog.cancel();
					        }
					            mpDialog = null;
					            mpDialog = new ProgressDialog(mContext);
					            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					            mpDialog.setTitle("温馨提示");
					            mpDialog.setMessage("提交中,请稍后...");
					            mpDialog.setIndeterminate(false);
					            // The spinner is cancelable and has its own button, so the user
					            // can hide it while the worker keeps running; the later message
					            // then finds mpDialog null.
					            mpDialog.setCancelable(true);
					            mpDialog.setButton("确定", new DialogInterface.OnClickListener() 
					            {
					                @Override
					                public void onClick(DialogInterface dialog, int which) 
					                {
					                    if (mpDialog != null)
					                    {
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

	/**
	 * Binds the five fields and the submit button from the layout, then fills them; this must run
	 * after setContentView.
	 */
	private void init()
	{
		text_assisstance_help_name = (EditText) findViewById(R.id.text_assisstance_help_name);
		text_assisstance_help_id_card = (EditText) findViewById(R.id.text_assisstance_help_id_card);
		text_assisstance_help_unit = (EditText) findViewById(R.id.text_assisstance_help_unit);
		text_assisstance_help_depart = (EditText) findViewById(R.id.text_assisstance_help_depart);
		assisstance_help_trouble_reason = (EditText) findViewById(R.id.text_assisstance_help_trouble_reason);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(employeeAssisstanceApplyClickListener);
		initData();

	}

	@SuppressLint("SimpleDateFormat")
	public void initData()
	{
		// Each field takes the EM_ value when it is non-null and otherwise the fallback. For
		// example, if EM_NAME is null, the field shows personName.
		text_assisstance_help_name.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
				: SystemConstant.person.EM_NAME);
		text_assisstance_help_id_card.setText(SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
				: SystemConstant.person.EM_IDCARD);
		text_assisstance_help_unit.setText(SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
				: SystemConstant.person.DWNAME);
		text_assisstance_help_depart.setText(SystemConstant.person.BMNAME == null ? SystemConstant.person.departName
				: SystemConstant.person.BMNAME);
		
		// The reason always starts empty and focused, since it is the one field the user must
		// type.
		assisstance_help_trouble_reason.setText("");
		assisstance_help_trouble_reason.requestFocus();

	}


	// 后台提交帮扶救助申请
	class SubmitQuestionThread extends Thread
	{

		/**
		 * These fields shadow the activity's qqlx1 to qqnr, so run reads the values captured by
		 * the constructor, not later changes to the activity's fields.
		 */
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
				// The shared URL field is rebuilt on every run from serverPath plus a fixed path,
				// so a changed serverPath takes effect on the next submission.
				SystemConstant.SubmitConsultQuestionMessage = SystemConstant.serverPath + "/mobile/addReplyProcess.do";
				// 设置请求URL
				final String queryURLString = SystemConstant.SubmitConsultQuestionMessage;
				// 获取当前登录人的身份证号
				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				// Uses the same EM_IDCARD-then-personCard choice as initData. If the result is
				// null or empty, nothing is sent and the user is told to log in again.
				if (sfzh == null || "".equals(sfzh))
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
					return;
				}
				// personName, unitName and departmentName come from SystemConstant.person with the
				// same fallbacks as the form, not from the edited text fields.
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
				// dh is taken straight from phoneNumber, with no fallback.
				service.setEntityParams("dh", SystemConstant.person.phoneNumber);
				// 进行网络连接
				service.connect(queryURLString);
				// The JSON reply is read through getJSONObject only after connect and parse have
				// run, in that order.
				service.parse();
				// 获取响应结果
				JSONObject jo = service.getJSONObject();
				if (jo != null)
				{
					// getBoolean throws if the reply has no success key, and that exception
					// reaches the catch below, which shows the connectivity message.
					if (jo.getBoolean("success"))
					{
						// 提交成功
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = "提交成功";
						uiHandler.sendMessage(sendmsg);
					}
					else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						// On failure, the server's message field is shown to the user as is.
						sendmsg.obj = jo.getString("message");
						uiHandler.sendMessage(sendmsg);
					}
				}
			}
			catch (Exception e)
			{
				// Any exception from the request or the reply handling becomes code -1 with a
				// connectivity message, so the handler still closes the spinner.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

		/**
		 * Formats a date to minute precision: year-month-day, then hour:minute on a 24-hour clock.
		 * A new formatter is built on each call, so no formatter is shared between threads.
		 */
		public String getTime(Date dateTime)
		{
			final SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			return format.format(dateTime);
		}

	}

}
