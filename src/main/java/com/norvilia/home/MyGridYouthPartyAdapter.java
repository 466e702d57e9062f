/*
 * Backs a grid of two tiles, each pairing a label from img_text with the drawable at the same
 * index in imgs. Both tiles open MyEmpCardApplyHintActivity with the same title extra and index 0,
 * whatever their position. setLogInfo builds the form fields for a log entry from the signed-in
 * person, and initDownload posts a list of fields to a URL on a new DownloadThread.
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

public class MyGridYouthPartyAdapter extends BaseAdapter {

	/** 功能名称 */
	public String[] img_text = { "考核通报", "年度教育评议", };

	/*** 图片 */
	public int[] imgs = { R.drawable.check, R.drawable.year, };

	/**
	 * Bound to the Looper of the thread that constructs the adapter, which must have one.
	 */
	public Handler handler = new Handler();
	private Context mContext;

	public MyGridYouthPartyAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		 // Gives back the position as a boxed Integer.
		 return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		// 获得容器
		// 容器实际上就是每个格子对应的布局文件
		View grid = convertView;
		// A recycled view skips inflation and is rebound below.
		if (convertView == null) { // if it's not recycled, initialize some attributes
			grid = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(grid, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(grid, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// Set again on every call so that a recycled view gets a current listener. The listener
		// reads nothing from position, so both tiles start the same screen.
		grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(mContext,MyEmpCardApplyHintActivity.class);
				intent2.putExtra("title","工作证遗失补办");
				intent2.putExtra("index", 0);
				mContext.startActivity(intent2);

			}
		});

		return grid;
	}

	/**
	 * 系统日志记录
	 */
	public ArrayList<NameValuePair> setLogInfo(final String module, final String content) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// Each identity field takes the EM_ value when it is non-null and otherwise the person
		// value.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}
	
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String UrlString) {
		// Returns as soon as the thread starts; downloadhandler is shared by the thread and its
		// DownloadTaskNetObserve.
		new DownloadThread(downloadhandler, nameValuePairList, UrlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
