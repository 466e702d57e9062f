/*
 * Backs a two-tile news grid: getView fills each row from the parallel img_text and imgs arrays
 * and gives each tile its own listener. Tile 0 opens NewsViewActivity and tile 1 opens
 * NewsExampleVideoActivity; each passes a moduleName extra. Each click then logs the visit.
 * setLogInfo builds the form pairs, and initDownload hands them with the addLogInfoList.do address
 * to a DownloadThread on the adapter's handler.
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

import com.dorvarel.railwaynews.activity.NewsExampleVideoActivity;
import com.dorvarel.railwaynews.activity.NewsViewActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyConsAdapter extends BaseAdapter {
	public String[] img_text = { "党员风采", "党建视频" };
	/**
	 * Indexed in step with img_text, whose length getCount returns, so both arrays must keep the
	 * same order and length.
	 */
	public int[] imgs = { R.drawable.party_member, R.drawable.party_con_video };
	private Context mContext;
	/**
	 * Package-private, unlike the other grid adapters. It is created with the adapter and
	 * therefore bound to the looper of the constructing thread.
	 */
	Handler handler = new Handler();
	public MyGridPartyConsAdapter(Context mContext) {
		this.mContext = mContext;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewsViewActivity.class);
					// Here the extra matches the tile label, and the log content below repeats it.
					intent.putExtra("moduleName", "党员风采");
					mContext.startActivity(intent);
					
					//保存操作日志
					List<NameValuePair> nameValuePairList;
					String type = "新闻宣传";
					String content= "党员风采";
					nameValuePairList = setLogInfo(type, content);
					// The address is rebuilt from serverPath on each click, so a changed server
					// path is used by the next log request.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		// This is a separate if, not an else-if; the two conditions cannot both hold, so each row
		// still gets exactly one listener.
		if (1 == position) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewsExampleVideoActivity.class);
					// The extra and the logged content use 榜样 rather than the tile label 党建视频, so
					// NewsExampleVideoActivity and the log both receive that name.
					intent.putExtra("moduleName", "榜样");
					mContext.startActivity(intent);
					
					//保存操作日志
					List<NameValuePair> nameValuePairList;
					String type = "新闻宣传";
					String content= "榜样";
					nameValuePairList = setLogInfo(type, content);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}

		return convertView;
	}
	/**
	 * 组装保存日志实体数据
	 * 
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content){
		// The five pairs always go in the same order. For tile 0 the result is operationNum "1",
		// the EM_IDCARD or, when that is null, personCard, the EM_NAME or personName, operatorType
		// 新闻宣传 and operatorContent 党员风采.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum",
				"1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		return nameValuePairList;
	}
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		
		// Starts the task with an observer on the same handler and returns at once, without
		// reading any response.
		DownloadThread task = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		task.start();
		
	}
}
