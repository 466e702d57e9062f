/*
 * A one-tile grid adapter whose tile opens NewsViewActivity for the "经营文化" module and uploads an
 * operation-log entry on a DownloadThread. The handler passed to the upload is a plain Handler
 * with no handleMessage override, so whatever the upload posts back is not acted on here. The tile
 * text, image and log fields come from parallel arrays and SystemConstant.person, which must be
 * set before a click.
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

import com.dorvarel.railwaynews.activity.NewsViewActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridManCultureAdapter extends BaseAdapter {

	
	/**
	 * getCount reads img_text, so imgs needs at least as many entries for getView to index safely.
	 */
	public String[] img_text = { "经营文化"};
	public int[] imgs = {R.drawable.man_cul};
	private Context mContext;
	
	/**
	 * This is a default Handler: messages sent to it fall through the base handleMessage, which
	 * does nothing.
	 */
	public Handler handler = new Handler();
	
	public MyGridManCultureAdapter(Context mContext) {
		this.mContext = mContext;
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
		
		// A recycled cell is reused, and only a missing one is inflated. The label, image and
		// listener are reapplied on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
			
			//经营文化
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					//跳转页面
					Intent intent=new Intent();				
					// The moduleName extra is what NewsViewActivity receives to pick the module to
					// show.
					intent.setClass(mContext, NewsViewActivity.class);
					intent.putExtra("moduleName", "经营文化");
					mContext.startActivity(intent);
					
					//添加记录条目
					List<NameValuePair> nameValuePairList = setLogInfo("企业文化","经营文化");
				    // The log list is built before the URL is set because setLogInfo does not
				    // depend on AddLogInfoList. Only initDownload reads the URL.
				    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
				    initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
		    }
		    });
		 
		    
		return convertView;
    }
	
	/**
	 * 设置添加记录条目的内容
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content)
	{
		// The entry has five fields: operationNum is fixed at "1", operator prefers EM_IDCARD over
		// personCard, operatorName prefers EM_NAME over personName, and module and content are
		// passed through.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME)));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		
		
		return nameValuePairList;
	}
	
	/**
	 * 上传记录条目
	 */
	public void initDownload(Handler handler,List<NameValuePair> nameValuePairList,String urlString)
	{
        // The upload runs on its own thread, so the click handler returns before the request
        // completes.
        DownloadThread downloadThread = new DownloadThread(handler, nameValuePairList, urlString, new DownloadTaskNetObserve(handler));
        
        downloadThread.start();
	}

}
