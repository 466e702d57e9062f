/*
 * Supplies a one-cell grid whose only cell opens MyEmpCardApplyHintActivity with a title and index
 * 0 when tapped. It shares its item layout, view lookup and log-helper shape with
 * MyGridCardReapplyAdapter, but its click handler only starts the activity.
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

public class MyGridConvincedPerAdapter extends BaseAdapter {
	/**
	 * These are parallel single-entry arrays; getCount returns 1 from img_text, and position
	 * indexes all three.
	 */
	public String[] img_text = {"工作证遗失补办"};
	public String[] img_sub_text = {"申请补办工作证"};
	public int[] imgs = {R.drawable.apply_card};	
	/**
	 * Public and created with the adapter, so it binds to the creating thread's Looper.
	 */
	public Handler handler=new Handler();
	private Context mContext;

	public MyGridConvincedPerAdapter(Context context) {
		mContext = context;

	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int item) {
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建View方法
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused when given; the texts, icon and listener are all set again
		// below.
		if (convertView == null) {
			convertView =LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent,false);
		}
		final TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		final TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// With a count of 1 there is no position check, so every cell gets this listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			  
				Intent cardApply = new Intent(mContext,MyEmpCardApplyHintActivity.class);
				cardApply.putExtra("title", "工作证遗失补办");
				// Index 0, where MyGridCardReapplyAdapter sends 1 to the same activity.
				cardApply.putExtra("index", 0);
				mContext.startActivity(cardApply);
					  
			}
		});
		
		return convertView;
	}
    /**
     * Same five fields as in MyGridCardReapplyAdapter: operator and operatorName fall back to
     * personCard and personName when the EM_ fields are null, and SystemConstant.person must be
     * set.
     */
    public ArrayList<NameValuePair> setLogInfo(String module,String content){
		
    	ArrayList<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
    	nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
    	
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
	     
    	nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        
    	nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
       
        return nameValuePairList;
	}
	/**
	 * Starts a fresh DownloadThread per call, passing the given handler to both the thread and its
	 * observer.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
