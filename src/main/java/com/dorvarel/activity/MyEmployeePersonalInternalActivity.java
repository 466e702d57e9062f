/*
 * Shows the signed-in employee's identity details and point totals, and links to the point
 * history. onCreate creates the UI-thread Handler first, then builds the title bar, and init binds
 * the views, fills the identity fields from SystemConstant.person and calls initData. initData
 * starts a DownloadThread that posts its result to the handler, while a progress dialog stays up
 * until the next message arrives. A what value of 19 carries a JSON object whose four values fill
 * the point fields, and error codes show msg.obj in a toast.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyEmployeePersonalInternalActivity extends BaseActivity{

	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_employee_integral);
		
		mContext = this;
		
		// The handler must exist before init runs, because init calls initData, which passes this
		// handler to the download thread; otherwise the thread would receive null.
		handler = new Handler()
		{

			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Every message, whether success or error, ends the loading state, so the dialog
				// is dismissed before any branch runs.
				stopProgressDialog();
				
			    // Code 1 and codes -1 to -5 are handled the same way: msg.obj is cast to a String
			    // and shown as a short toast.
			    if(msg.what == 1)
				{
			    	String errorInfo = (String)msg.obj;
					Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
				}else if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4 || msg.what == -5)
				{
				    String errorInfo = (String)msg.obj;
					Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
				}else if(msg.what == 19)
				{
					Object result = msg.obj;
					
					// A null or empty payload is ignored, and the point fields keep their layout
					// text.
					if(result != null && !"".equals(result.toString()))
					{
						JSONObject jsonObject = null;
						try {
							// If parsing fails, the stack trace is printed and jsonObject stays
							// null, so the block below is skipped.
							jsonObject = new JSONObject(result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						if(jsonObject != null)
						{
							// Each key is read in its own try block, so a missing LJJF, PNDF, PNKF
							// or DJFS leaves only that field unchanged while the others are still
							// filled.
							try {
								text_total_internal.setText(jsonObject.getString("LJJF"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							try {
								text_gain_internal.setText(jsonObject.getString("PNDF"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							try {
								text_deduct_internal.setText(jsonObject.getString("PNKF"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							try {
								text_redeem_internal.setText(jsonObject.getString("DJFS"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
					
				}
			}
		    
		};
		
		initTitle();
		
		init();
	}
	
	private OnClickListener backOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void initTitle()
	{	
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.internal_query))
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	
	/**
	 * Assigned in onCreate and handed to the download thread, which reports results back through
	 * it.
	 */
	Handler handler;
	private TextView text_assisstance_help_name;
	private TextView text_assisstance_help_id_card;
	private TextView text_assisstance_help_unit;
	private TextView text_assisstance_help_depart;

	private TextView text_total_internal;
	private TextView text_gain_internal;
	private TextView text_deduct_internal;
	private TextView text_redeem_internal;
	private TextView text_detail;
	
	private void init()
	{

		text_assisstance_help_name = (TextView)findViewById(R.id.text_assisstance_help_name);
		text_assisstance_help_id_card = (TextView)findViewById(R.id.text_assisstance_help_id_card);
	    text_assisstance_help_unit = (TextView)findViewById(R.id.text_assisstance_help_unit);
		text_assisstance_help_depart = (TextView)findViewById(R.id.text_assisstance_help_depart);
		text_total_internal = (TextView)findViewById(R.id.text_total_internal);
		text_gain_internal = (TextView)findViewById(R.id.text_gain_internal);	
	    text_deduct_internal = (TextView)findViewById(R.id.text_deduct_internal);
	    text_redeem_internal = (TextView)findViewById(R.id.text_redeem_internal);
	    text_detail = (TextView)findViewById(R.id.text_detail);
		
		// Prefers EM_NAME and falls back to personName when it is null; the unit and department
		// fields below use the same pattern.
		text_assisstance_help_name.setText((SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		String cardNumber = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD;
		// When the card value is null or empty, the id-card field is not set at all.
		if(cardNumber != null && !"".equals(cardNumber))
		{
			// mask the last eight characters of the id card number
			if(cardNumber.length()>8)
			{
				String endCardNumber = cardNumber.substring((cardNumber.length()-8));
				if(!"********".equals(endCardNumber))
				{
					cardNumber = cardNumber.replaceAll(endCardNumber, "********");
				}
				
			}
			text_assisstance_help_id_card.setText(cardNumber);
		}
		
		text_assisstance_help_unit.setText((SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName : SystemConstant.person.DWNAME));
		text_assisstance_help_depart.setText((SystemConstant.person.BMNAME == null ? SystemConstant.person.departName : SystemConstant.person.BMNAME));

		
		// Tapping the detail text opens the point-history screen, which runs its own query.
		text_detail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent commInfor = new Intent(mContext,MyEmployeePersonalInternalDetailActivity.class);
				mContext.startActivity(commInfor);
			}
		});
		
		initData();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void initData()
	{
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
	    // The query sends one parameter, card, chosen with the same EM_IDCARD-then-personCard
	    // fallback used for display.
	    valuePairList.add(new BasicNameValuePair("card",(SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)));
		// Also overwrites the shared SystemConstant.InternalGoalQueryString with the full request
		// URL built from serverPath.
		SystemConstant.InternalGoalQueryString = SystemConstant.serverPath+"/mobile/queryUserJC.do";
		initDownload(handler,valuePairList,SystemConstant.InternalGoalQueryString);
	}
	
	/**
	 * 初始化下载信息
	 * 
	 * @param handler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler handler, List<NameValuePair> nameValuePairList, String urlString)
	{

		// The thread is started first and the dialog shown afterwards. The handler's first
		// message, on any code, dismisses the dialog.
		DownloadThread thread = new DownloadThread(handler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(handler));
		thread.start();
		startProgressDialog();
	}
	
	private CustomProgressDialog progressDialog = null;
	/**
	 * Creates the dialog lazily. Because stopProgressDialog clears the field, each load shows a
	 * new dialog instance.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	
	/**
	 * Does nothing when no dialog is showing. Clearing the field after dismissing makes the next
	 * startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
