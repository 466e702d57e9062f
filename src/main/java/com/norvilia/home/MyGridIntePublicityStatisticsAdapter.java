/*
 * Supplies a one-cell grid whose cell, when tapped, starts MyEmpCardApplyHintActivity with a title
 * and an index of 0. getView fills the cell from the label and drawable at its position and
 * attaches that listener. setLogInfo builds operation-log form fields from the signed-in person in
 * SystemConstant, and initDownload posts such fields on a background DownloadThread. Nothing in
 * this file calls either of them.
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

public class MyGridIntePublicityStatisticsAdapter extends BaseAdapter {
	
	/**
	 * Label and drawable are paired by index, and getCount uses img_text, so the two arrays must
	 * keep the same length.
	 */
	public String[] img_text = { "积分排名" };
	public int[] imgs = { R.drawable.integration};

	private Context mContext; // 上下文对象
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * construction must happen on a thread that has one.
	 */
	public  Handler handler = new Handler();
	public MyGridIntePublicityStatisticsAdapter(Context context) {
		mContext = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		// A recycled cell is reused rather than inflated again; its text, image and listener are
		// reset below.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		} else {
			v = convertView;
		}
		TextView tv = (TextView) BaseViewHolder.get(v, R.id.tv_item_textview);
		ImageView iv = (ImageView) BaseViewHolder.get(v, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		// Every cell gets the same listener with no check on position, so with one cell a tap
		// always opens the same screen.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				Intent intent2 = new Intent(mContext, MyEmpCardApplyHintActivity.class);		  
			    intent2.putExtra("title", "工作证遗失补办");
			    // The target activity receives the title under "title" and the int 0 under
			    // "index".
			    intent2.putExtra("index", 0);
			    mContext.startActivity(intent2);
			}
		});
		return v;
	}
	/**
	 * 封装Log模块
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		// Fields in fixed order: operationNum is "1", operator is EM_IDCARD or personCard if that
		// is null, operatorName is EM_NAME or personName if that is null, then module and content.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		return nameValuePairList;
	}
	/**
	 * 初始化请求服务端线程
	 */
	@SuppressWarnings("rawtypes")
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// The same handler goes to the thread and to its DownloadTaskNetObserve; start() returns
		// immediately, and this method does not wait for a reply.
		final Thread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		thread.start();
	}

}
