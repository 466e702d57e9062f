/*
 * Supplies a grid of two labelled icons in which tapping any cell opens MyEmpCardApplyHintActivity
 * with a fixed title and index 0. getCount follows img_text, so only the first two of the three
 * drawables in imgs are shown. getView reuses or inflates a cell, fills it by position and sets a
 * fresh click listener on every call. setLogInfo builds an operation log record from the person in
 * SystemConstant, and initDownload passes a parameter list and a URL to a DownloadThread.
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
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridCenterStatisticsAdapter extends BaseAdapter{

	
	private Context mContext;
	
	public MyGridCenterStatisticsAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * img_text sets the row count. imgs is read by the same index and may be longer, but its extra
	 * entries are never displayed.
	 */
	public String[] img_text = new String[] {"职代会述职报告","党建工作述职报告"};
	
	
	
	public int[] imgs = {R.drawable.repr_report, R.drawable.party_con_report,R.drawable.condition};
	/**
	 * Public, so callers can pass it to initDownload. It binds to the Looper of the thread that
	 * constructs the adapter.
	 */
	public Handler handler = new Handler();
	@Override
    public int getCount() {    
        return img_text.length;    
    }    
        
       
    public Object getItem(int item) {    
        return item;    
    }    
     
     
    public long getItemId(int id) {    
        return id;    
    }    
    
    public View getView(final int position, View convertView, ViewGroup parent) {    
       if (convertView == null) {    
    	   convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
           
       } 	   
           TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
           
           ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
           iv.setBackgroundResource(imgs[position]);
           tv.setText(img_text[position]);
           // The listener ignores position, so both cells lead to the same screen with the same
           // extras. It is replaced on each getView call, so a recycled cell never keeps an older
           // listener.
           convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent();
					intent2.setClass(mContext, MyEmpCardApplyHintActivity.class);
					intent2.putExtra("title", "工作证遗失补办");
					// Sent as an int extra, so the receiving screen must read it as an int to get
					// 0.
					intent2.putExtra("index", 0);
					mContext.startActivity(intent2);
				}
			});
        return convertView;  
				
		
    }
       
       
   /**
    * 组装日志上传参数
    * @param module 二级模块名称
    * @param content 记录内容
    */    
   public  ArrayList<NameValuePair> setLogInfo(String module, String content){
	   ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	   nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
	   // The operator is EM_IDCARD, or personCard when EM_IDCARD is null. If both are null, the
	   // pair carries a null value.
	   nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
	   nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
	   nameValuePairList.add(new BasicNameValuePair("operatorType",  module));
	   nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
	   
	   return nameValuePairList;
   }
	
	
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// 创建后台异步线程
		DownloadTaskNetObserve taskObserver = new DownloadTaskNetObserve(
				downloadhandler);
		DownloadThread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, taskObserver);
		// Nothing here waits for or reads a result. downloadhandler is the only link back to the
		// caller.
		thread.start();
	}
}
