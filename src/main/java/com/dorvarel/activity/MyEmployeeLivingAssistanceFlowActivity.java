/*
 * Shows the assistance flow screen: a title bar whose right button opens the question submission
 * form, and text loaded from the server. init asks for public info of type 助困流程图 on a
 * DownloadThread with this activity as observer; finishTask then turns the JSON array reply into
 * one vertical block per item, a bold title from TM over body text from NR, appended to
 * assistHelpLinearLayout. The handler shows a toast on code 1.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTask;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：我的员工——我的帮困补助——助困流程
 *
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeLivingAssistanceFlowActivity extends BaseActivity implements DownloadTask.NetObserve {
	private LinearLayout  assistHelpDynamicLinearLayout,assistHelpLinearLayout;
	private Handler handler;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_living_assistance_flow);
		mContext=this;
		initTitle();
		init();
		// 接收数据的方法
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){// 判断当前返回值
					assistHelpDynamicLinearLayout.setVisibility(View.VISIBLE);
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} 
			}
		};
	}
	
	private void initTitle() {
		new TopTitle(this)
	    .setMiddleTitleText(getResources().getString(R.string.living_assist_flow))
	    .setMiddleTitleBgRes(R.color.blueMain)
	    .setLeftImageRes(R.drawable.back)
	    .setLeftText(getResources().getString(R.string.back))
	    .setLeftTextOrImageListener(backOnClickListener)
	    .setRightText(getResources().getString(R.string.employee_question_query))
	    .setRightTextOrImageListener(consultOnClickListener);
	}
	
	
	/**
	 * The five qqlx extras give the category path from 咨询建议 down to 助困流程咨询, so the form opens with
	 * this topic chosen.
	 */
	private View.OnClickListener consultOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 点击事件
			Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
			intent.putExtra("qqlx1","咨询建议");
			intent.putExtra("qqlx2","民生实事");
			intent.putExtra("qqlx3","帮扶救助咨询");
			intent.putExtra("qqlx4","困难补助咨询");
			intent.putExtra("qqlx5","助困流程咨询");
			mContext.startActivity(intent);
		}
	};  

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	}; 
	
	private void init() {
		assistHelpLinearLayout = initLinearLayout(this, R.id.assistHelpLinearLayout);
		// 获取相关信息
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("infoType","助困流程图"));
		// Sets the shared DownloadModuleDynamicInfor from serverPath just before use, overwriting
		// any earlier value.
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		// Passing this as observer is what routes the reply to finishTask.
		new DownloadThread(handler, valuePairs, SystemConstant.DownloadModuleDynamicInfor,this).start();
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object obj) {
		try {
			// A null or empty reply adds nothing to the screen.
			if(obj!=null&&!"".equals(obj.toString())){
				JSONArray userArray = new JSONArray(obj.toString());
		        // A JSONException, such as a missing TM or NR key, ends the loop; blocks already
		        // added for earlier items stay shown.
		        for(int i=0;i<userArray.length();i++){
		        	JSONObject object = userArray.getJSONObject(i);
		        	LinearLayout llDynamic = new LinearLayout(mContext);
		        	LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
					llDynamic.setOrientation(LinearLayout.VERTICAL);
					TextView tv1 = new TextView(mContext);
					// Three tabs indent the title; color is opaque blue (alpha 255, blue 255).
					tv1.setText("\t\t\t"+object.getString("TM"));
					tv1.setTextColor(Color.argb(255, 0, 0, 255));  
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					new SpannableStringBuilder(tv1.getText());
					SpannableStringBuilder ssb = new SpannableStringBuilder(tv1.getText());
					// The bold span runs over the full text, tabs included, from 0 to its length.
					ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, tv1.getText().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv1.setText(ssb);
					tv1.setMovementMethod(LinkMovementMethod.getInstance());
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					// Each line gets 2.0 extra pixels and then a 1.2 multiplier.
					tv1.setLineSpacing(2.0f, 1.2f);
					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
					// One params object with 10-pixel margins on every side is shared by both
					// TextViews.
					textViewParams.setMargins(10, 10, 10, 10);
					llDynamic.addView(tv1, textViewParams);
					TextView tv2 = new TextView(mContext);
					tv2.setText("\t\t\t"+object.getString("NR"));
					tv2.setTextColor(Color.argb(255, 0, 0, 255));  
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tv2.setLineSpacing(2.0f, 1.2f);
					llDynamic.addView(tv2, textViewParams);
					// Each block fills the parent's width and wraps its height, stacking in server
					// order.
					assistHelpLinearLayout.addView(llDynamic, LinearLayoutParams);
					
		        }
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
