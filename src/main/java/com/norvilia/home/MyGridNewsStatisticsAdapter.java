/*
 * Shows a one-cell grid from label and icon arrays of length one, so getCount returns 1 and
 * getView is only asked for position 0. On every bind the cell gets its icon and label reset and a
 * click handler that opens MyEmpCardApplyHintActivity with a fixed title and index 0. setLogInfo
 * builds a five-entry operator parameter list from the global SystemConstant.person. initDownload
 * hands such a list, a URL and a handler to a new DownloadThread and starts it.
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

public class MyGridNewsStatisticsAdapter extends BaseAdapter{

	/** 上下文本*/
	private Context mContext;
	/** 功能界面*/
	public String[] img_text = { "排名" };
	/** 图标*/
	public int[] imgs = { R.drawable.rank};
	
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so the adapter
	 * must be created on a Looper thread such as the main thread.
	 */
	public Handler handler = new Handler();
	
	public MyGridNewsStatisticsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// The boxed position stands in for an item, as there is no model list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the grid has no view to recycle; attachToRoot is false because
			// the grid itself adds the returned view.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// A new listener replaces any listener left on a recycled view.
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
		// operationNum is always the literal "1".
		regItems.add(new BasicNameValuePair("operationNum", "1"));
		// If EM_IDCARD is null the operator becomes personCard; if both are set, EM_IDCARD wins.
		regItems.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		regItems.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		regItems.add(new BasicNameValuePair("operatorType", moduleName));
		regItems.add(new BasicNameValuePair("operatorContent", moduleContent));
		return regItems;
	}
	
	public void initDownload(Handler handler,List<NameValuePair> list,String addLogInfoList){
		// The handler argument, not the handler field, goes to both DownloadThread and
		// DownloadTaskNetObserve.
		DownloadThread downloadthread = new DownloadThread(handler,list,addLogInfoList,new DownloadTaskNetObserve(handler));
		downloadthread.start();
	}
}
