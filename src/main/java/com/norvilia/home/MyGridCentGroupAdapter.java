/*
 * Supplies a one-entry icon grid. getCount takes its size from img_text, and getView inflates or
 * reuses a cell, fills its text and icon from the same index of img_text and imgs, and attaches a
 * click listener at position 0. setLogInfo builds the name-value pairs of an operation log record
 * from the person held in SystemConstant. initDownload hands such a list, a handler and a URL to a
 * DownloadThread, so a list from setLogInfo can be passed straight to it.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridCentGroupAdapter extends BaseAdapter{

	private Context mContext;
	
	public MyGridCentGroupAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Labels and icons are paired by index, so imgs needs at least as many entries as img_text;
	 * otherwise getView throws ArrayIndexOutOfBoundsException.
	 */
	public String[] img_text = new String[] {"缴纳党费"};
	
	
	
	public int[] imgs = {R.drawable.party_money_sub};
	
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the adapter; constructing on a thread without a Looper throws.
	 */
	Handler handler = new Handler();
	
	@Override
    public int getCount() {    
        return img_text.length;    
    }    
        
       
    /**
     * Returns the position itself, boxed as an Integer, not a data object.
     */
    public Object getItem(int item) {    
        return item;    
    }    
     
     
    public long getItemId(int id) {    
        return id;    
    }    
    
    public View getView(final int position, View convertView, ViewGroup parent) {    
       // A null convertView means there is no cell to recycle, so one is inflated against parent
       // with attachToRoot false. A recycled cell is reused as it is, and only its text and icon
       // are overwritten below.
       if (convertView == null) {    
    	   convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
           
       } 	   
           TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
           
           ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
           iv.setBackgroundResource(imgs[position]);
           tv.setText(img_text[position]);
           
           
           if(position == 0){
        	   convertView.setOnClickListener(new View.OnClickListener() {
				 	
				@Override
				public void onClick(View v) {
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
	   // The ID card in EM_IDCARD takes priority, and personCard is used only when it is null. The
	   // name on the next line follows the same rule.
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
		// The same handler is given to both the observer and the thread.
		DownloadThread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, taskObserver);
		thread.start();
	}
}
