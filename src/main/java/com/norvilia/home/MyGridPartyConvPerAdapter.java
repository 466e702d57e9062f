/*
 * Fills a seven-cell grid of service shortcuts, each cell pairing a label from img_text with the
 * drawable at the same index in imgs. getView inflates or reuses a cell, binds its text and icon,
 * and attaches a click listener chosen by position. Each listener opens the matching activity with
 * any extras that activity reads. Most listeners also record the click: they build a name/value
 * list with setLogInfo and pass it to initDownload, which posts it on a background DownloadThread
 * to the address held in SystemConstant.AddLogInfoList. The two arrays must stay the same length,
 * since getCount reads img_text and getView indexes both.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test_webview_demo.BrowserActivity;
import com.dorvarel.activity.MyEmpAssAppActivity;
import com.dorvarel.activity.MyEmpCardApplyHintActivity;
import com.dorvarel.activity.MyEmpCardReApplyActivity;
import com.dorvarel.activity.MyEmpTickOpActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.dcloud.PandoraEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyConvPerAdapter extends BaseAdapter {
	public String[] img_text = { "机车乘务员送餐", "行车公寓订餐","工作证遗失补办", "申请帮扶救助",
			"通勤出差集中签票","一卡通遗失补办" ,"岗位培训合格证补办"};
	public int[] imgs = { R.drawable.driver_meal,
			R.drawable.apartment_dinner,
			R.drawable.apply_card, R.drawable.med_info, R.drawable.rem_ticket,R.drawable.card_employee,R.drawable.work_position };
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds the adapter. It is handed to every log thread this adapter starts.
	 */
	Handler handler = new Handler();
	private Context mContext;

	public MyGridPartyConvPerAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A listener is set on every call because a recycled convertView may still carry the listener
	 * of another position. Each of the seven branches replaces it with the right one.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		 if(position == 0){
			 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 机车乘务员送餐   界面	
				Intent index_personal = new Intent(mContext,PandoraEntryActivity.class);
				mContext.startActivity(index_personal);
				//机车添加到数据库日志
				List<NameValuePair> nameValuePairList=setLogInfo("便民平台","机车乘务员送餐");
				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}});
		 } 
	else if(position == 1){
		 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Reassigns the shared static web address on each click before reading it, so this
				// cell does not depend on any earlier value.
				SystemConstant.ApartmentDinnerInfor = "http://203.0.113.10:9600/dingding";
				String webUrlString = SystemConstant.ApartmentDinnerInfor;
				// Prefers personCard and falls back to EM_IDCARD, the reverse order of setLogInfo.
				// For example, personCard "A1" appends "?cardId=A1". If any step throws,
				// webUrlString keeps the bare address set on the line above.
				try {
					 webUrlString = SystemConstant.ApartmentDinnerInfor + "?cardId="+
									(SystemConstant.person.personCard == null ? 
											SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 行车公寓订餐   界面
				Intent index_apartment = new Intent(mContext,BrowserActivity.class);
				index_apartment.putExtra("path", webUrlString);
				index_apartment.putExtra("title", "行车公寓订餐");
				mContext.startActivity(index_apartment);
				//行车公寓添加到数据库日志
				SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
				List<NameValuePair> nameValuePairList=setLogInfo("便民平台","行车公寓订餐");
				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
			}});
		} 
	 else if(position == 2){
		 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 工作证遗失补办
				Intent index_card_apply = new Intent(mContext,MyEmpCardApplyHintActivity.class);	
				index_card_apply.putExtra("title", "工作证遗失补办");	
				// Index 0 selects the work-card case of the hint activity; position 5 opens the
				// same activity with index 1.
				index_card_apply.putExtra("index", 0);
				mContext.startActivity(index_card_apply);
				
				}});
		} 
		else if(position == 3){
			 convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// 申请帮扶救助
					Intent index_assistance = new Intent(mContext,MyEmpAssAppActivity.class);				
					mContext.startActivity(index_assistance);
					
					}});
			} 
		 else if(position == 4){
			 convertView.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					//通勤出差集中签票
					Intent index_tick_op = new Intent(mContext,MyEmpTickOpActivity.class);				
					mContext.startActivity(index_tick_op);
					
					//通勤出差签票添加到数据库日志
					List<NameValuePair> nameValuePairList=setLogInfo("便民平台","通勤出差签票");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
					
					}});
			} 
			else if(position == 5){
			 convertView.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					// 一卡通遗失补办
					Intent card_apply = new Intent(mContext,MyEmpCardApplyHintActivity.class);	
					card_apply.putExtra("title", "一卡通遗失补办");	
					card_apply.putExtra("index", 1);
					mContext.startActivity(card_apply);
					
					//您的一卡通遗失补办日志
					List<NameValuePair> nameValuePairList=setLogInfo("便民平台","一卡通遗失补办");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
					
					}});
			} 
			else if(position == 6){
			 convertView.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					// 岗位培训合格证补办
					Intent index_restricted = new Intent(mContext,MyEmpCardReApplyActivity.class);					
					mContext.startActivity(index_restricted);
					
					//岗位培训合格证补办日志
					List<NameValuePair> nameValuePairList=setLogInfo("便民平台","岗位培训合格证补办");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
					
					}});
		}
		
		
		return convertView;
	}
	/**
	 * Returns five pairs in a fixed order. operationNum is always "1". operator is EM_IDCARD, or
	 * personCard when that is null, and operatorName is EM_NAME, or personName when that is null.
	 * The given module and content follow.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("operatorName",(SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME)));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		
		return nameValuePairList;
	}
	/**添加至数据库日志线程
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) 
	{
		// Starts a new thread on every call with no pooling, so each click sends its own request.
		// downloadhandler is passed both to the thread and to the DownloadTaskNetObserve wrapped
		// around it.
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
