/*
 * Backs a single-tile grid that opens a party-statistics page and logs the visit. getView inflates
 * or reuses the shared item layout, fills the icon and label, and attaches one listener whatever
 * the position. On click it builds a personnelInfoDistribution.do address from the person's ID
 * card number and the organisation sid, and opens it in BrowserActivity. It then passes a log
 * entry built by setLogInfo to initDownload.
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
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyConAdapter extends BaseAdapter {
	public String[] img_text = { "党建指数" };
	public int[] imgs = { R.drawable.party_data };
	private Context mContext;
	/**
	 * Bound to the looper of the thread that constructs the adapter; every log request this
	 * adapter starts shares it.
	 */
	public Handler handler = new Handler();
	public MyGridPartyConAdapter(Context mContext) {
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
		
		// This listener is not gated on position; with one entry in img_text, position can only be
		// 0.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(mContext,BrowserActivity.class);
				SystemConstant.QueryPartyInfor = SystemConstant.PartyRequestServer + "mobile_jsp/personnelInfoDistribution.do";
				// idCard prefers personCard and falls back to EM_IDCARD only when personCard is
				// null, the opposite precedence to setLogInfo. The number goes into the query as
				// plain text.
				String path = SystemConstant.QueryPartyInfor+"?idCard="+(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD: SystemConstant.person.personCard)+"&sid="+SystemConstant.partyOrganizationSid;
				intent2.putExtra("path",path);
				intent2.putExtra("title", "党建指数");
				mContext.startActivity(intent2);
				
				//保存操作日志
				List<NameValuePair> nameValuePairList;
				String type = "党建大数据";
				String content= "党建指数";
				// The endpoint is rebuilt from serverPath on each click and written to the shared
				// static before initDownload reads it.
				SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
				nameValuePairList = setLogInfo(type, content);
				initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
			}
		});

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
		// operationNum is fixed at "1". operator and operatorName take the EM_ fields, with the
		// person fields as fallbacks when those are null. Here the module and content arguments
		// arrive as 党建大数据 and 党建指数.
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

		// Wraps the pairs, the URL and an observer on the same handler in a DownloadThread and
		// starts it; no result comes back to the click handler.
		DownloadThread task = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		task.start();

	}
}
