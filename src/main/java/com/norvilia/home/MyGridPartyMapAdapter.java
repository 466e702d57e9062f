/*
 * Supplies a one-tile grid whose click opens MyPartyEventActivity with a moduleName extra and then
 * sends a log entry through a DownloadThread. setLogInfo builds the entry's fields from
 * SystemConstant.person and the given module and content. initDownload starts the thread with the
 * adapter's Handler and a log URL rebuilt from SystemConstant.serverPath on each click.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.MyPartyEventActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyMapAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * getCount comes from this array's length, and imgs must have an entry at each of its indexes.
	 */
	public String[] img_text = { "参与党内事务" };

	public int[] imgs = { R.drawable.party_thing };
	/**
	 * Created with the adapter, so it belongs to the constructing thread's Looper, and that thread
	 * must have one.
	 */
	private Handler handler = new Handler();

	public MyGridPartyMapAdapter(Context ct) {
		mContext = ct;
	}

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
		// Only a null convertView is inflated; a recycled cell keeps its layout and gets fresh
		// icon and text below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// startActivity comes before the log steps, so an error while building the log list still
		// leaves the screen requested.
		if (position == 0) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, MyPartyEventActivity.class);
					// Passes a moduleName string extra along with the request to open
					// MyPartyEventActivity.
					intent2.putExtra("moduleName", "创岗建区月度测评");
					mContext.startActivity(intent2);
					
					List<NameValuePair>  nameValuePairList = setLogInfo("党内生活", "参与党内事务");
					 // Rewrites the shared global from the current serverPath on each click, and
					 // any other reader of AddLogInfoList sees this value.
					 SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
					 initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		} 
		return convertView;
	}
	 
    /**
     * Builds operationNum "1", operator, operatorName, operatorType = module and operatorContent =
     * content, using the EM_ fields unless they are null; SystemConstant.person must be non-null.
     */
    public ArrayList<NameValuePair> setLogInfo(String module,String content) {
    	ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",  SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		
		return nameValuePairList;
    }
    
    /**
     * Wraps the Handler in a DownloadTaskNetObserve as well as passing it directly, then starts
     * the thread so the caller does not wait for the request.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
    	 DownloadThread downloadThread = new DownloadThread(downloadhandler,
    			 nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));

    	 downloadThread.start();
    }
}
