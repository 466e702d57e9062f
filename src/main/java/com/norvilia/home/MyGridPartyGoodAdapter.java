/*
 * Builds a grid from img_text and imgs, where getCount limits the cells to the length of img_text,
 * which holds one entry. getView binds label and icon, then picks a click listener by position:
 * one opens the ticket screen, one the card-reissue hint screen with index 1, and one the
 * certificate reissue screen. Each listener starts its activity first. It then rebuilds
 * SystemConstant.AddLogInfoList from serverPath and posts a log entry through setLogInfo and
 * initDownload on a background thread.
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

import com.dorvarel.activity.MyEmpCardApplyHintActivity;
import com.dorvarel.activity.MyEmpCardReApplyActivity;
import com.dorvarel.activity.MyEmpTickOpActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyGoodAdapter extends BaseAdapter {
	public String[] img_text = { "创先争优"};
	public int[] imgs = { R.drawable.good };
	
	/**
	 * Bound to the looper of the thread that constructs the adapter and passed to every log thread
	 * started here.
	 */
	Handler handler = new Handler();
	private Context mContext;

	public MyGridPartyGoodAdapter(Context context) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		 // To show a branch's cell, img_text and imgs both need an entry at its index, since
		 // getCount reads img_text and getView indexes both.
		 if(position == 0){
			 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//通勤出差集中签票
				Intent index_tick_op = new Intent(mContext,MyEmpTickOpActivity.class);				
				mContext.startActivity(index_tick_op);
				
				//通勤出差签票添加到数据库日志
				List<NameValuePair> nameValuePairList=setLogInfo("便民平台","通勤出差签票");
				// Setting the shared address right before initDownload makes this post go to
				// serverPath plus the log path, whatever value another screen left in the static.
				SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}});
		 
		 }
		 else if(position == 1){
			 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 一卡通遗失补办
				Intent card_apply = new Intent(mContext,MyEmpCardApplyHintActivity.class);	
				card_apply.putExtra("title", "一卡通遗失补办");	
				// Index 1 picks the one-card case in the hint activity, while
				// MyGridPartyConvPerAdapter uses index 0 for the work card.
				card_apply.putExtra("index", 1);
				mContext.startActivity(card_apply);
				
				//您的一卡通遗失补办日志
				List<NameValuePair> nameValuePairList=setLogInfo("便民平台","一卡通遗失补办");
				SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				
				}});
		}
		else if(position == 2){
			 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 岗位培训合格证补办
				Intent index_restricted = new Intent(mContext,MyEmpCardReApplyActivity.class);					
				mContext.startActivity(index_restricted);
				
				//岗位培训合格证补办日志
				List<NameValuePair> nameValuePairList=setLogInfo("便民平台","岗位培训合格证补办");
				// Every listener here repeats the same assignment, so changing the log path means
				// editing each branch.
				SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				
				}});
		}

		return convertView;
	}
	/**
	 * Returns five pairs in a fixed order. Each identity field falls back from the EM_ value to
	 * the person value when the EM_ one is null. For example, EM_NAME null and personName "X" give
	 * operatorName "X".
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
		// A fresh thread starts for every call, so rapid clicks send parallel log requests.
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
