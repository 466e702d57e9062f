/*
 * Shows a three-cell grid with the gridpersonalinfor_item_aqjd layout, where the sibling adapters
 * use gridpersonalinfor_item_new. Each cell's icon and label come from parallel arrays by
 * position. Every cell gets the same click handler, which opens MyEmpCardApplyHintActivity with a
 * fixed title and index 0. setLogInfo builds a five-entry operator list from
 * SystemConstant.person, and initDownload starts a DownloadThread with a list, a URL and a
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

public class MyGridPartyArchiveAdapter extends BaseAdapter{

	/** 上下文本*/
	private Context mContext;
	/** 功能界面*/
	public String[] img_text = { "党史", "文选库", "专题库"};
	/** 图标*/
	public int[] imgs = { R.drawable.party_history, R.drawable.paper_lib, R.drawable.tech_reg};
	
	/**
	 * A no-argument Handler, tied to the Looper of the thread that constructs the adapter.
	 */
	public Handler handler = new Handler();
	
	public MyGridPartyArchiveAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// imgs is indexed with the same positions, so it needs at least as many entries as
		// img_text.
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
		if (convertView == null) {
			// Inflated only when no recycled view is offered; the id lookups below assume this
			// layout has tv_item_textview and iv_item_image.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The listener ignores position, so all three cells launch the same screen.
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
		// personCard is used only when EM_IDCARD is null; for example, EM_IDCARD "B" and
		// personCard "C" send "B".
		regItems.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		regItems.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		regItems.add(new BasicNameValuePair("operatorType", moduleName));
		regItems.add(new BasicNameValuePair("operatorContent", moduleContent));
		return regItems;
	}
	
	public void initDownload(Handler handler,List<NameValuePair> list,String addLogInfoList){
		// Returns once start() is called; the caller's handler, not the field, reaches the thread
		// and its observer.
		DownloadThread downloadthread = new DownloadThread(handler,list,addLogInfoList,new DownloadTaskNetObserve(handler));
		downloadthread.start();
	}
}
