/*
 * Feeds a grid of icon tiles whose count and captions come from img_text and whose pictures come
 * from the parallel imgs array. getView inflates or reuses a tile view, fills it by position, and
 * attaches a click handler. The handler opens MyRailwayHosMedActivity with a moduleName extra and
 * then reports the click to the server. The report is built by setLogInfo, which makes the form
 * fields, and sent by initDownload, which posts them on a DownloadThread to the URL kept in the
 * shared static SystemConstant.AddLogInfoList.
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

import com.dorvarel.activity.MyRailwayHosMedActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 民生实事
 *
 */
public class MyGridActivityAdapter extends BaseAdapter {
	public MyGridActivityAdapter(Context context) {
		super();
		mContext = context;
	}

	private Context mContext;
	/**
	 * img_text and imgs are read with the same index, so both must keep the same length and order.
	 * getCount follows img_text only, so a caption without a matching icon would make getView
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public String[] img_text = new String[] { "组织生活会", "民主评议" };
	public int[] imgs = { R.drawable.party_govern, R.drawable.demo_discussion };
	/**
	 * new Handler() binds to the Looper of the thread that constructs the adapter, so the adapter
	 * must be built on a thread that has one, such as the UI thread.
	 */
	private Handler handler = new Handler();// 用于log跳转数据交互

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view still carries its old listener, so the branches below set a new one on
		// every bind, not only when the view is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		if(position==0){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(
							mContext,
							MyRailwayHosMedActivity.class);
					intent2.putExtra("moduleName", "定点医院查询");
					mContext.startActivity(intent2);
					// 发送服务器记录并同步log信息
					List<NameValuePair> nameValuePairList2 = setLogInfo(
							"民生实事", "定点医院查询");
					// Rewrites the shared static URL from the current serverPath on each click, so
					// a server change made elsewhere takes effect on the next log. It must be
					// assigned before initDownload reads it.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList2,
							SystemConstant.AddLogInfoList);
				}
			});
		}else if(1==position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(
							mContext,
							MyRailwayHosMedActivity.class);
					intent2.putExtra("moduleName", "定点药店查询");
					mContext.startActivity(intent2);
					// 发送服务器记录并同步log信息
					List<NameValuePair> nameValuePairList2 = setLogInfo(
							"民生实事", "定点药店查询");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList2,
							SystemConstant.AddLogInfoList);
				}
			});
		}else if(2==position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(
							mContext,
							MyRailwayHosMedActivity.class);
					intent2.putExtra("moduleName", "异地就医平台医院查询");
					mContext.startActivity(intent2);
					// 发送服务器记录并同步log信息
					List<NameValuePair> nameValuePairList2 = setLogInfo(
							"民生实事", "异地就医平台医院查询");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList2,
							SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}
	/**
	 * log信息上报服务器
	 * *
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		ArrayList<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		nameValuePairList1.add(new BasicNameValuePair("operationNum",
				"1"));
		// Prefers EM_IDCARD and falls back to personCard only when EM_IDCARD is null; an empty
		// string is still sent as it is. SystemConstant.person itself must be non-null before any
		// click, or this line throws.
		nameValuePairList1.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD ));
		nameValuePairList1.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME ));
		nameValuePairList1.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList1.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList1;
	}
	/**
	 * 向websvr发送log请求
	 * 
	 */
	public void initDownload(Handler handler,List<NameValuePair> nameValuePairList,String url) {
		// Returns as soon as start() is called, without waiting for the request. The same Handler
		// is passed both to the thread and to its observer.
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList,url, new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
}
