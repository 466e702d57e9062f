/*
 * Shows the logged-in person's details and point total, lets them pick a redemption tier, and
 * submits the redemption to the server. onCreate builds one Handler that takes every background
 * result: what 19 carries the point total, what 2 the tier table from GueryInforJFBZThread, and 1
 * or -1 the reply from SubmitQuestionThread. The arrays str and money are parallel: index i of str
 * is a point threshold and the same index of money is its amount. The handler replaces both arrays
 * when tiers arrive, and the picker dialog and the submit listener read them. The handler closes
 * both progress dialogs on every message.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the anonymous Handler made in onCreate, which holds an implicit reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class MyEmployeePersonalInternalRedeemActivity extends BaseActivity {

	/**
	 * init fills these once from SystemConstant.person, taking the EM_/DW/BM field and falling
	 * back to the plain field when that is null.
	 */
	private TextView text_assisstance_help_name, text_assisstance_help_id_card, text_assisstance_help_unit,text_assisstance_help_depart;
	
	/**
	 * text_total_internal shows the LJJF string from a what-19 reply; text_redeem_standard shows
	 * the tier list built from a what-2 reply.
	 */
	private TextView text_total_internal, text_redeem_standard;
	/**
	 * Filled by the picker dialog in init, but its text is still parsed on submit in case it is
	 * not a number.
	 */
	private EditText text_inter_redeem_input;

	//总积分
	private int total_internal = 0;
	
	//兑换积分标准及对应话费，首项为最小兑换分数
	String[] str={"1000","3000","5000","8000","10000"};
	/**
	 * Kept parallel to str, index for index; the what-2 handler replaces both together, so their
	 * lengths match. Example: picking index 1 puts "3000" in the input and sets selectMoney to
	 * "30".
	 */
	String[] money={"10","30","60","100","200"};
	/**
	 * qqlx1 to qqlx5 are passed unchanged to SubmitQuestionThread; only qqlx1 is non-empty.
	 */
	String qqlx1="积分兑换";
	String qqlx2="";
	String qqlx3="";
	String qqlx4="";
	String qqlx5="";
	String qqnr="";
	/**
	 * Set only in the picker's item listener, from the same index as the chosen threshold.
	 */
	String selectMoney = "";
	/** 主页面title上的返回按钮点击事件 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyEmployeePersonalInternalRedeemActivity.this.finish();
		}
	};

	/** 积分兑换申请 */
	private android.view.View.OnClickListener internalRedeemApplyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order: total below str[0], empty input, non-numeric input, input above
			// total. Each failure shows a toast and returns before any dialog. Example: total 2500
			// with 3000 picked passes the first check (2500 >= 1000) and fails the last.
			try
			{
				// str[0] is treated as the smallest tier. If it is missing or not numeric,
				// parseInt throws and the outer catch reports it through the handler.
				if(total_internal < Integer.parseInt(str[0]))
				{
					Toast.makeText(mContext, "积分尚未达到兑换标准", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(text_inter_redeem_input.getText()))
				{
					text_inter_redeem_input.requestFocus();
					Toast.makeText(mContext, "请选择兑换分数", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!TextUtils.isEmpty(text_inter_redeem_input.getText()))
				{
					try
					{
						int inputInternal = Integer.parseInt(text_inter_redeem_input.getText().toString());
						if(inputInternal > total_internal)
						{
							text_inter_redeem_input.requestFocus();
							Toast.makeText(mContext, "当前积分不足，请重新选择", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					catch (Exception e)
					{
						text_inter_redeem_input.requestFocus();
						Toast.makeText(mContext, "请选择正确兑换分数格式", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Nothing is sent until the positive button is pressed; the negative button
					// only closes the dialog.
					String notifyString = "是否确定兑换积分?";
					SpannableStringBuilder spanStrContent = new SpannableStringBuilder(notifyString);
					ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(0xff, 0x00, 0x00, 0xff));
					spanStrContent.setSpan(span, 0, notifyString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);  
		            ad1.setTitle("温馨提示");  
		            ad1.setMessage(spanStrContent);
		            ad1.setCancelable(false);
		            // The positive listener is null here and set after show(), because getButton
		            // returns the button only once the dialog is shown. A listener on the button
		            // view also replaces the automatic dismiss, so the listener calls dismiss()
		            // itself.
		            ad1.setPositiveButton("确定", null);
					ad1.setNegativeButton("取消", null);  
		            AlertDialog alertDialog = ad1.create();
		            alertDialog.show();
		            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
				        @Override
				        public void onClick(View v) {
				           alertDialog.dismiss();
				           // The request text combines the chosen points, selectMoney and the
				           // stored phone number.
				           String qqnr="本次申请兑换积分:"+text_inter_redeem_input.getText().toString()+"分，" +
								"兑换话费:"+selectMoney+"元，" +
										"充值号码:"+SystemConstant.person.phoneNumber;
				           // The thread starts before mpDialog is shown. The reply is handled on
				           // this same main thread, so it cannot run before this method returns
				           // and show() has run.
				           new MyEmployeePersonalInternalRedeemActivity.SubmitQuestionThread(mContext,handler,qqlx1,qqlx2,qqlx3,qqlx4,qqlx5,qqnr).start();
							// Any earlier submit dialog is cancelled before it is replaced, so
							// only one is open.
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
							mpDialog.setCancelable(true);
							// Closing early cancels and nulls mpDialog; the handler checks for
							// null first, so a later reply still works.
							mpDialog.setButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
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
			catch (Exception e)
			{
				// Any failure is turned into a -1 message, so the toast goes through the handler
				// path that also closes the dialogs.
				Message sendmsg=Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="积分标准查询失败";
				handler.sendMessage(sendmsg);
			}
		}
	};
	
	/**定义handler*/
	Handler handler;
	/**加载进度框*/
	private CustomProgressDialog progressDialog = null;
	private Context mContext;
	private ProgressDialog mpDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_integral_redeem);
		mContext = this;
		// The handler must exist before init() and the thread below, because both hand it to
		// background work.
		handler = new Handler(){  
	   	   @SuppressLint("DefaultLocale")
	       public void handleMessage(Message msg) {  
	   		super.handleMessage(msg);
			// Runs for every what code, including codes the chain below ignores.
			stopProgressDialog();
			if (mpDialog != null) {
				mpDialog.cancel();
				mpDialog = null;
			}
	   		int what=msg.what;
	   		// Success shows the server text and closes the screen.
	   		if(what==1){
				String message=(String) msg.obj;
				Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
				finish();
			}else if(what==-1||what==-2||what==-3||what==-4||what==-5){
				String message=(String) msg.obj;
				Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
			}else if(what==2){
				JSONArray jsonArray =(JSONArray) msg.obj;
				// A null or empty array keeps the current str and money.
				if(jsonArray!=null&&jsonArray.length()>0){
					str=new String[jsonArray.length()];
					money=new String[jsonArray.length()];
					String showMessage="";
					int i=0;
					// The loop handles every entry but the last, ending each with a semicolon and
					// newline; the last is done below with a closing full stop. Example: with
					// three entries the loop covers indices 0 and 1, leaving i at 2. With one
					// entry the loop is skipped and i stays 0.
					for (; i < jsonArray.length()-1; i++) {
						try {
							JSONObject jsonString =  jsonArray.getJSONObject(i);
							String jfbz=jsonString.getString("JFBZ");
							String djhf=jsonString.getString("DJHF");
							str[i]=jfbz;
							money[i]=djhf;
							showMessage+=(i+1)+"、积分达到"+jfbz+"分，可兑换手机话费"+djhf+"元；\n";
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					try {
						// Here i equals length minus one.
						JSONObject jsonString =  jsonArray.getJSONObject(i);
						String jfbz=jsonString.getString("JFBZ");
						String djhf=jsonString.getString("DJHF");
						str[i]=jfbz;
						money[i]=djhf;
						showMessage+=(i+1)+"、积分达到"+jfbz+"分，可兑换手机话费"+djhf+"元。";
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// showMessage is empty only when every entry failed, and then the old text
					// stays.
					if(showMessage!=null&&!"".equals(showMessage)){
						text_redeem_standard.setText(showMessage);
					}
				}
			}else if(what==19){
				Object obj=msg.obj;
				JSONObject jsonObject=null;
				// A null or empty obj, or text that is not JSON, leaves the total and its label
				// unchanged.
				if(obj!=null&&!"".equals(obj.toString())){
					try {
						jsonObject = new JSONObject(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(jsonObject!=null){
						try {
							text_total_internal.setText(jsonObject.getString("LJJF"));
							// The "LJJF" text is shown before it is parsed. A non-numeric value
							// throws NumberFormatException, which is caught below, and
							// total_internal keeps its old value.
							total_internal = Integer.parseInt(jsonObject.getString("LJJF"));
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
	   	 	}
		};
		initTitle();
		init();
		// The tier query runs alongside the total query started in init. Replies can come in
		// either order, and the first to arrive closes progressDialog.
		new GueryInforJFBZThread(mContext, handler).start();
	}

	/**
	 * The right-hand title button is the redeem action, so the checks in
	 * internalRedeemApplyClickListener start from the title bar.
	 */
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.internal_redeem)).setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(getResources().getString(R.string.redeem))
				.setRightTextOrImageListener(internalRedeemApplyClickListener);
	}

	private void init() {
		text_assisstance_help_name = (TextView) findViewById(R.id.text_assisstance_help_name);
		text_assisstance_help_id_card = (TextView) findViewById(R.id.text_assisstance_help_id_card);
		text_assisstance_help_unit = (TextView) findViewById(R.id.text_assisstance_help_unit);
		text_assisstance_help_depart = (TextView) findViewById(R.id.text_assisstance_help_depart);
		text_total_internal = (TextView) findViewById(R.id.text_total_internal);
		text_inter_redeem_input = (EditText) findViewById(R.id.text_inter_redeem_input);
		text_assisstance_help_name.setText((SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		String idCardString = (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
		// IDs longer than 8 characters have their last 8 replaced by asterisks, for example
		// "ABCDEFGHIJ" becomes "AB********". IDs of 8 or fewer are shown as they are. A value
		// already ending in eight asterisks is left alone.
		if(idCardString!=null&&!"".equals(idCardString)){
			if(idCardString.length()>8){
				String subString=idCardString.substring(idCardString.length()-8);
				if(!"********".equals(subString)){
					idCardString=idCardString.replaceAll(subString, "********");
				}
			}
			text_assisstance_help_id_card.setText(idCardString);
		}
		text_assisstance_help_unit.setText((SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName : SystemConstant.person.DWNAME));
		text_assisstance_help_depart.setText((SystemConstant.person.BMNAME == null ? SystemConstant.person.departName : SystemConstant.person.BMNAME));
		// str is read when the field is clicked, so the list shows the latest tiers. No item is
		// preselected (-1), and one pick sets the input and selectMoney from the same index.
		text_inter_redeem_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyEmployeePersonalInternalRedeemActivity.this)
                .setTitle("请选择兑换积分")
                .setSingleChoiceItems(str, -1, new DialogInterface.OnClickListener() {
                    @Override  
                    public void onClick(DialogInterface dialog, int item) {  
                        text_inter_redeem_input.setText(str[item]);
                        selectMoney=money[item];
                        dialog.dismiss();
                    }  
                }).show();
			}
		});
		text_redeem_standard = (TextView) findViewById(R.id.text_redeem_standard);
		
		
		initData();
		
	}
	@SuppressLint("SimpleDateFormat")
	public void initData()
	{
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// The same EM_IDCARD-or-personCard fallback is used here, in the ID display and in the
		// submit thread.
		nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		// The URL is stored in the shared SystemConstant field before use.
		SystemConstant.InternalGoalQueryString = SystemConstant.serverPath+"/mobile/queryUserJC.do";
		initDownload(handler, nameValuePairList, SystemConstant.InternalGoalQueryString);
	}
	
	/**
	 * Starts the request and shows the loading dialog; the handler's stopProgressDialog closes it
	 * when any message arrives.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString)
	{
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}
	
	/**显示进度条样式*/
	private void startProgressDialog() {
		// Created on demand and set to null on stop, so each start after a stop builds a new
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	
	/**关闭进度条*/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Fetches the tier table with no parameters and posts what 2 only for a non-empty array. An
	 * empty reply posts nothing and keeps the current tiers; any exception posts a -1 network
	 * message.
	 */
	class GueryInforJFBZThread extends Thread {  
			public Context ctxContext;  
			public Handler uiHandler;  
		   // 定义构造函数，以便在应用程序的不同方法中创建线程实例  
		    public GueryInforJFBZThread(Context content, Handler handler) {  
		     ctxContext = content;  
		     uiHandler = handler;  
		    }  
		   // 线程方法  
		    public void run() { 	   
		    	try {
		    		NetConnectService service = new NetConnectService();
		    		SystemConstant.QueryInforJFBZ = SystemConstant.serverPath+"/mobile/queryInforJFBZ.do";
					String queryURLString = SystemConstant.QueryInforJFBZ;
					service.connect(queryURLString);
					service.parse();
					//获取返回结果
					JSONArray jsonArray= service.getJSONArray();
					if(jsonArray!=null&&jsonArray.length()>0){
						Message sendmsg=Message.obtain();
						sendmsg.what=2;
						sendmsg.obj=jsonArray;
						uiHandler.sendMessage(sendmsg);
					}
				} catch (Exception e) {
					Message sendmsg=Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);
					System.out.println("请检查网络是否连通！"); 
				}
		    }
		    /**
		     * Formats to minute precision as "yyyy-MM-dd HH:mm", with a new formatter on each
		     * call.
		     */
		    public String getTime(Date dateTime){
				SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String s= simpledateformat.format(dateTime);
				return s;
			}
	 }
	
	/**
	 * Posts the redemption with the person's details and the fields given to the constructor, then
	 * reports success as what 1 and failure as what -1.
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
	   // 定义构造函数，以便在应用程序的不同方法中创建线程实例  
	    public SubmitQuestionThread(Context content, Handler handler,String qqlx1,String qqlx2,String qqlx3,String qqlx4,String qqlx5,String qqnr) {  
	     ctxContext = content;  
	     uiHandler = handler;  
	     this.qqlx1=qqlx1;
	     this.qqlx2=qqlx2;
	     this.qqlx3=qqlx3;
	     this.qqlx4=qqlx4;
	     this.qqlx5=qqlx5;
	     this.qqnr=qqnr;
	    }  
	   // 线程方法  
	    public void run() { 	   
	    	try {
	    		NetConnectService service = new NetConnectService();
	    		SystemConstant.SubmitConsultQuestionMessage = SystemConstant.serverPath+"/mobile/addReplyProcess.do";
				String queryURLString = SystemConstant.SubmitConsultQuestionMessage;
				// An empty or null ID ends the thread with a -1 login message before any network
				// call.
				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD;
				if(sfzh==null||"".equals(sfzh)){
					Message sendmsg=Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
					return;
				}
				service.setEntityParams("sfzh", sfzh);
				service.setEntityParams("personName",SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME);
				service.setEntityParams("unitName", SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName : SystemConstant.person.DWNAME);
				service.setEntityParams("departmentName", SystemConstant.person.BMNAME == null ? SystemConstant.person.departName : SystemConstant.person.BMNAME);
				service.setEntityParams("qqlx1", qqlx1);
				service.setEntityParams("qqlx2", qqlx2);
				service.setEntityParams("qqlx3", qqlx3);
				service.setEntityParams("qqlx4", qqlx4);
				service.setEntityParams("qqlx5", qqlx5);
				service.setEntityParams("qqnr", qqnr);
				service.setEntityParams("dh", SystemConstant.person.phoneNumber);
				// dhjf and dhhf are read when run() executes, not when the thread is built.
				service.setEntityParams("dhjf", text_inter_redeem_input.getText().toString());
				service.setEntityParams("dhhf", selectMoney);
				service.connect(queryURLString);
				service.parse();
				//获取返回结果
				JSONObject jo = service.getJSONObject();
				// A null reply posts no message, so nothing here closes the dialogs.
				if(jo!=null){
					// A reply without a "success" key throws JSONException, which the catch below
					// reports as the network message.
					Boolean success = jo.getBoolean("success");
					if(success){
						Message sendmsg=Message.obtain();
						sendmsg.what=1;
						sendmsg.obj="提交成功";
						uiHandler.sendMessage(sendmsg);
					}else{
						Message sendmsg=Message.obtain();
						sendmsg.what=-1;
						sendmsg.obj=jo.getString("message");
						uiHandler.sendMessage(sendmsg);
					}
				}
				
			} catch (Exception e) {
				Message sendmsg=Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！"); 
			}
	    }
	    public String getTime(Date dateTime){
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String s= simpledateformat.format(dateTime);
			return s;
		}
 }
}
