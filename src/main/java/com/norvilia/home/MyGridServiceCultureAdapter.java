/*
 * Shows a single service-culture tile. A click opens NewsViewActivity with a moduleName extra,
 * then builds log parameters with setLogInfo and sends them to the addLogInfoList endpoint by
 * starting a DownloadThread through initDownload. The logged-in person in SystemConstant supplies
 * the operator fields, and the handler created with the adapter is shared by every download it
 * starts.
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

public class MyGridServiceCultureAdapter extends BaseAdapter {

	/** 图标资源 */
	public int[] imgs = { R.drawable.service_cul };

	/**
	 * One label, so the grid has exactly one tile and imgs must hold a drawable at index 0.
	 */
	public String[] img_text = { "服务文化" };

	private Context mContext;

	/**
	 * The no-argument Handler uses the constructing thread's Looper, so the adapter must be
	 * created where a Looper exists, typically the UI thread.
	 */
	public Handler handler = new Handler();

	public MyGridServiceCultureAdapter(Context c) {
		this.mContext = c;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates the tile layout only when the grid has no view to recycle.
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}

		TextView textView = BaseViewHolder.get(view, R.id.tv_item_textview);
		ImageView imageView = BaseViewHolder.get(view, R.id.iv_item_image);
		/** 给imageview设置背景 **/
		imageView.setBackgroundResource(imgs[position]);

		textView.setText(img_text[position]);

		// Set on every call, so a recycled view always carries this adapter's listener; position
		// is not checked because only one tile exists.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsViewActivity.class);
				intent.putExtra("moduleName", "服务文化");
				mContext.startActivity(intent);
				// The navigation starts first; the log request that follows runs on its own thread
				// and does not delay the new screen.
				List<NameValuePair> nameValuePairList = setLogInfo("企业文化",
						"服务文化");
				// Rebuilt from serverPath on each click, so the URL follows the current server
				// setting.
				SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
				initDownload(handler, nameValuePairList,
						SystemConstant.AddLogInfoList);
			}
		});

		return view;
	}

	/**
	 * operator is EM_IDCARD unless that is null, then personCard; operatorName is EM_NAME unless
	 * that is null, then personName. operationNum is always 1.
	 */
	public ArrayList<NameValuePair> setLogInfo(String type, String content) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", type));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}

	/**
	 * Each call starts a separate DownloadThread for urlString; the observer passed to it wraps
	 * the same handler.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		downloadThread.start();
	}

}
