/*
 * Supplies a one-cell grid whose only cell opens NewsViewActivity for a news module and records
 * the visit on the server. getView fills the cell from img_text and imgs. Its click listener calls
 * setLogInfo for the log fields, then initDownload to post them from a background DownloadThread
 * to the address built from SystemConstant.serverPath.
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

public class MyGridImporNewsAdapter extends BaseAdapter {
	
	/**
	 * One label and one drawable matched by index; getCount follows img_text, so both arrays must
	 * grow together.
	 */
	public String[] img_text = { "时事宣讲" };
	public int[] imgs = { R.drawable.impor_paper};
	
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread; every log request
	 * from this grid is passed this handler.
	 */
	protected Handler handler = new Handler();

	public MyGridImporNewsAdapter(Context context) {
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
		// A recycled cell is reused rather than inflated again; its text and image are reset
		// below.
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
		// Only position 0 gets a listener; with a single label that covers the grid, but a cell
		// added later would show with no click action until a branch is added here.
		if (position == 0) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewsViewActivity.class);
					// NewsViewActivity receives the module label under "moduleName", which is the
					// same text the log entry records as its content.
					intent.putExtra("moduleName", "时事宣讲");
					mContext.startActivity(intent);
					List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传","时事宣讲");
					// The log address is stored in the shared SystemConstant.AddLogInfoList before
					// initDownload reads it back on the next line.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		
		return v;
	}
	/**
	 * 封装Log模块
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		// Builds operationNum as "1", operator from EM_IDCARD or personCard when that is null,
		// operatorName from EM_NAME or personName when that is null, then module and content.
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
		// start() returns immediately; the outcome is left to the thread and to its observer,
		// which is built on the same handler.
		final Thread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		thread.start();
	}

}
