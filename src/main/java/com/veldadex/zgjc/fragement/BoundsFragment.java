/*
 * Shows a personal safety-award screen. Year and month spinners default to today's date. The query
 * button shows a progress dialog and starts a background thread that posts a JSON request for the
 * chosen period. The thread passes the reply to the fragment's Handler on the main thread, which
 * closes the dialog, fills two amount fields and stores two record IDs. Tapping those areas then
 * opens detail screens that carry the IDs. init must run before any click, because it creates the
 * handler the thread posts to.
 */
package com.veldadex.zgjc.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.veldadex.zgjc.activity.AwardListActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SafeyAwardActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 安全奖励
 */
public class BoundsFragment extends Fragment {

	private Context mContext;
	private View view;
	private Spinner mSp_year;
	private Spinner mSp_month;
	private EditText mEt_bounds;//超标
	private EditText mEt_bounds_standard;//标兵
	private Button mBt_query;//查询
	private Button mBt_reset;//清空
	
	private LinearLayout mDutyLinearLayout;//安全生产责任制
	private LinearLayout mQuantizationLinearLayout;//安全生产目标考核
	private LinearLayout mExceedLinearLayout;//超标
	private LinearLayout mLl_submit_content;

	/**
	 * Set only by a successful reply. Until a query succeeds, no click listener that reads it is
	 * registered.
	 */
	private String safetyAwardResponsibleReturnId;//安全责任奖ID
	private String employeeSafetyInfoAwardId;//员工安全信息奖励ID
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_bounds,container,false);
		init();
		return view;
	}

	/**初始化**/
	private void init(){
		mLl_submit_content = (LinearLayout) view.findViewById(R.id.ll_submit_content);
		
		Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        int year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the value 1 to 12 that the month spinner
        // lists.
        int month = calendar.get(Calendar.MONTH) + 1;
		mSp_year = (Spinner) view.findViewById(R.id.sp_year);
		// The list starts at the fixed first year and ends at the later of the current year and a
		// fixed upper year. If today is before that upper year, the list still reaches it, and the
		// loop below selects the current year.
		Integer[] ye = new Integer[Math.max(year, 2025) - 2013 + 1];
		for (int i = 0; i < ye.length; i++) {
			ye[i] = 2013 + i;
		}
		ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<Integer>(mContext, R.layout.myspinnerl,ye);
		mSp_year.setAdapter(yearAdapter);
		yearAdapter.setDropDownViewResource(R.layout.myspinnerl);
		for (int j = 0; j < ye.length; j++) {
			if(year ==ye[j]){
				mSp_year.setSelection(j);
				break;
			}
		}
		mSp_month = (Spinner) view.findViewById(R.id.sp_month);
		Integer[] months = {1,2,3,4,5,6,7,8,9,10,11,12};
		ArrayAdapter<Integer> monthAdapter = new ArrayAdapter<Integer>(mContext, R.layout.myspinnerl,months);
		mSp_month.setAdapter(monthAdapter);
		monthAdapter.setDropDownViewResource(R.layout.myspinnerl);
		for (int j = 0; j < months.length; j++) {
			if(month ==months[j]){
				mSp_month.setSelection(j);
				break;
			}
		}

		mBt_query = (Button) view.findViewById(R.id.bt_query);
		mBt_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built lazily here and destroyed in the handler, so each query gets
				// a new dialog.
				startProgressDialog();
				// The handler field is assigned at the end of init, and clicks only arrive after
				// init returns. The spinners hold Integers, so toString gives text such as "3".
				new GetDataThread(handler,mSp_year.getSelectedItem().toString(),mSp_month.getSelectedItem().toString()).start();//获取数据线程
			}
		});
		mBt_reset = (Button) view.findViewById(R.id.bt_reset);
		mBt_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset only clears the displayed amounts. The stored IDs and the registered click
				// listeners stay as they were.
				mEt_bounds.setText("");
				mEt_bounds_standard.setText("");
			}
		});
		mExceedLinearLayout = (LinearLayout) view.findViewById(R.id.exceedLinearLayout);//超标
		mEt_bounds_standard = (EditText) view.findViewById(R.id.et_bounds_standard);
		mQuantizationLinearLayout = (LinearLayout) view.findViewById(R.id.quantizationLinearLayout);//安全生产目标考核
		mEt_bounds = (EditText) view.findViewById(R.id.et_bounds);
		mDutyLinearLayout = (LinearLayout) view.findViewById(R.id.dutyLinearLayout);//安全生产责任制
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed on every message, success or failure, so it never stays
				// on screen after the thread replies.
				stopProgressDialog();
				if(msg.what == 1){
					try{
						JSONObject json = (JSONObject) msg.obj;
						boolean hasKey = json.has("success");
						// A reply without a "success" key falls through silently, with no toast
						// and no change to the fields.
						if(hasKey){
							boolean success = json.getBoolean("success");
							if(success){
								JSONObject result = json.getJSONObject("result");
								mEt_bounds_standard.setText(result.getInt("actualAwardMoney") + "");
								mEt_bounds.setText(result.getInt("employeeSafetyInfoAwardMoney") + "");
								// The IDs are kept in fields so that the listeners read the latest
								// value when clicked, not the value from when they were created.
								safetyAwardResponsibleReturnId = result.getString("safetyAwardResponsibleReturnId");
								employeeSafetyInfoAwardId = result.getString("employeeSafetyInfoAwardId");
								
								//安全责任超标
								mExceedLinearLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), SafeyAwardActivity.class);
										intent.putExtra("safetyAwardResponsibleReturnId", safetyAwardResponsibleReturnId);
										startActivity(intent);
									}
								});
								//安全责任标兵
								mEt_bounds_standard.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), SafeyAwardActivity.class);
										intent.putExtra("safetyAwardResponsibleReturnId", safetyAwardResponsibleReturnId);
										startActivity(intent);
									}
								});
								// The listeners are registered again on every successful reply,
								// and each call replaces the previous listener on the same view.
								mEt_bounds.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), AwardListActivity.class);
										intent.putExtra("employeeSafetyInfoAwardId", employeeSafetyInfoAwardId);
										startActivity(intent);
									}
								});
							}else{
								String returnMsg = json.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					}catch(Exception e){
						// Any JSON error, such as a missing "result" or a non-numeric amount,
						// shows the busy toast. Fields that were already set before the failing
						// line keep their new values.
						Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Any code other than 1 carries a String in obj. The thread only sends -2 with
					// its busy message.
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**提示框**/
	private CustomProgressDialog progressDialog = null;	
	private Handler handler;
	
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}
	
	/**
	 * Nulling the field after dismiss makes a repeat call a no-op, and lets the next start create
	 * a fresh dialog.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	//查询数据线程
	class GetDataThread extends Thread{
		//设置内部类的属性和带参数的构造方法
		private Handler mHandler;
		private String year;
		private String month;
		/**
		 * The handler is passed in explicitly, so the thread posts back to the main thread without
		 * touching the fragment's views.
		 */
		public GetDataThread(Handler h,String year,String month){
			this.mHandler = h;
			this.year=year;
			this.month=month;
		}		
		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String,Object> outMap = new HashMap<String, Object>();//最外层的map
			HashMap<String,Object> innerMap = new HashMap<String, Object>();//内层的map
			innerMap.put("methodCode", "getPersonalAwardList");
			innerMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
			// The spinners always supply a number, so both keys are normally sent. For example,
			// "7" becomes the Integer 7.
			if(!year.equals("")){
				innerMap.put("year", Integer.valueOf(year));
			}
			if(!month.equals("")){
				innerMap.put("month", Integer.valueOf(month));
			}
			// The request wraps the method name and filters in an inner map under "sql". The outer
			// keys are fixed values that the endpoint expects.
			outMap.put("code", "KYS_WS");
			outMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			outMap.put("sql", innerMap);
			outMap.put("where", "");
			outMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,outMap);
			connectionUtils.connect();
			JSONObject jsonObj = connectionUtils.getJsonObjectResult();
			// A null result from the utility is reported as code -2 with a text message, and the
			// handler shows it as a toast.
			if (jsonObj != null){
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = jsonObj;
				mHandler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "服务器忙，请稍后重试…";
				mHandler.sendMessage(msg);
			}
		}
	}
}
