/*
 * Fills a three-cell grid, taking each cell's label and icon from two parallel arrays by position;
 * getCount uses the label array, so both arrays must stay the same length. getView inflates or
 * reuses a cell, sets its icon and label, and gives every cell the same click handler, which opens
 * MyEmpCardApplyHintActivity with a fixed title and index 0. setLogInfo and initDownload form a
 * separate pair: the first builds a five-entry parameter list from the global
 * SystemConstant.person, and the second starts a DownloadThread with such a list, a URL and a
 * handler.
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

public class MyGridNewMediaStatisticsAdapter extends BaseAdapter{

	/** 上下文本*/
	private Context mContext;
	/** 功能界面*/
	public String[] img_text = { "网站用稿", "作品数量", "达标" };
	/** 图标*/
	public int[] imgs = { R.drawable.web, R.drawable.works, R.drawable.goal};
	
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the adapter; building the adapter on a thread without a Looper throws.
	 */
	public Handler handler = new Handler();
	
	public MyGridNewMediaStatisticsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Items have no model object, so the boxed position stands in for one.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the cell the grid's layout params
			// without adding it, since the grid adds the returned view itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// A recycled cell still shows another position's icon and label, so both are set on every
		// call.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MyEmpCardApplyHintActivity.class);
				intent.putExtra("title", "工作证遗失补办");
				intent.putExtra("index", 0);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	public ArrayList<NameValuePair> setLogInfo(String moduleName,String moduleContent){
		ArrayList<NameValuePair> regItems = new ArrayList<NameValuePair> ();
		regItems.add(new BasicNameValuePair("operationNum", "1"));
		// EM_IDCARD is preferred, and personCard is used only when it is null; operatorName below
		// falls back the same way. SystemConstant.person itself must be non-null or this line
		// throws.
		regItems.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		regItems.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		regItems.add(new BasicNameValuePair("operatorType", moduleName));
		regItems.add(new BasicNameValuePair("operatorContent", moduleContent));
		return regItems;
	}
	
	public void initDownload(Handler handler,List<NameValuePair> list,String addLogInfoList){
		// The handler argument, not the handler field, is what reaches both DownloadThread and
		// DownloadTaskNetObserve.
		DownloadThread downloadthread = new DownloadThread(handler,list,addLogInfoList,new DownloadTaskNetObserve(handler));
		downloadthread.start();
	}
}
