/*
 * Backs a grid of six labelled icons whose first three cells each open MyRailwayHosMedActivity
 * with a different moduleName extra and then log the tap. getView fills a cell from img_text and
 * imgs by position, then an else-if chain picks the listener for positions 0, 1 and 2; positions 3
 * to 5 get none in this method. Logging follows the same steps in each branch: setLogInfo builds
 * the parameters from the person in SystemConstant, AddLogInfoList is rebuilt from serverPath, and
 * initDownload starts a DownloadThread with the private handler.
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

public class MyGridCommuNewsAdapter extends BaseAdapter{

	private Context mContext;
	
	public MyGridCommuNewsAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Both arrays hold six entries paired by index. The strings a listener sends as moduleName and
	 * logs differ from these labels, so changing a label here does not change what a tap sends.
	 */
	public String[] img_text = new String[] {"舆情管理", "形势任务宣讲", "思想动态", "新闻稿件管理","新闻媒体联系","新媒体运维"};
	public int[] imgs = {R.drawable.communication, R.drawable.topic, R.drawable.vision,R.drawable.culture, R.drawable.water, R.drawable.typical_case};
	
	/**
	 * Private, so only this adapter's listeners hand it to initDownload. It binds to the Looper of
	 * the thread that constructs the adapter.
	 */
	private Handler handler = new Handler();
	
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
           
           // The else-if chain stops at the first match, so each call sets at most one listener.
           if(position == 0){
        	   convertView.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyRailwayHosMedActivity.class);
					// The three branches differ only in this moduleName string, which is also
					// logged as the record's content.
					intent.putExtra("moduleName", "定点医院查询");
					mContext.startActivity(intent);
					
					// 添加日志
					List<NameValuePair> nameValuePairList = setLogInfo("民生实事","定点医院查询");
					// Rebuilt before every upload from the current serverPath, overwriting the
					// shared static field.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					
				}
			});
           }else
           if(1 == position){
        	   convertView.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyRailwayHosMedActivity.class);
						intent.putExtra("moduleName", "定点药店查询");
						mContext.startActivity(intent);
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事","定点药店查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
           }else
           if(2 == position){
        	   convertView.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyRailwayHosMedActivity.class);
						intent.putExtra("moduleName", "异地就医平台医院查询");
						mContext.startActivity(intent);
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事","异地就医平台医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
           }
           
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
	   // EM_IDCARD and EM_NAME win when set, and personCard and personName are the fallbacks. If
	   // both are null, the pair holds a null value.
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
		// Each call starts a separate DownloadThread. The method returns nothing, and
		// downloadhandler is the only thing it passes on that leads back to the caller.
		thread.start();
	}
}
