/*
 * Shows a single culture tile. A click opens NewsViewActivity with a moduleName extra and then
 * records the visit by sending log parameters to the addLogInfoList endpoint. setLogInfo builds
 * those parameters from the logged-in person held in SystemConstant, and initDownload starts a
 * DownloadThread tied to the adapter's handler, so the log request runs alongside the newly opened
 * screen.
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

public class MyGridSafetyCultureAdapter extends BaseAdapter {

	/** 图标资源 */
	public int[] imgs = { R.drawable.safe_cul };

	/**
	 * One entry, so getCount returns 1 and getView only ever sees position 0.
	 */
	public String[] img_text = { "安全文化" };

	private Context mContext;

	/**
	 * Created during construction, so the adapter must be built on a thread with a Looper; every
	 * log download this adapter starts shares it.
	 */
	public Handler handler = new Handler();

	public MyGridSafetyCultureAdapter(Context c) {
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
		// A new tile is inflated only when no recycled view is passed in.
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}

		TextView textView = BaseViewHolder.get(view, R.id.tv_item_textview);
		ImageView imageView = BaseViewHolder.get(view, R.id.iv_item_image);
		/** 给imageview设置背景 **/
		imageView.setBackgroundResource(imgs[position]);

		textView.setText(img_text[position]);

		// Set on every getView call, so a recycled tile always gets a fresh listener; the listener
		// does not consult position because there is only one tile.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsViewActivity.class);
				intent.putExtra("moduleName", "安全文化");
				mContext.startActivity(intent);
				List<NameValuePair> nameValuePairList = setLogInfo("企业文化",
						"安全文化");
				// The static URL is rebuilt from serverPath on every click, so a serverPath
				// changed after construction is still honoured.
				SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
				initDownload(handler, nameValuePairList,
						SystemConstant.AddLogInfoList);
			}
		});

		return view;
	}

	/**
	 * operator prefers EM_IDCARD and falls back to personCard, and operatorName prefers EM_NAME
	 * and falls back to personName; if both fields of a pair are null, that parameter's value is
	 * null.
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
	 * Starts a new DownloadThread for each call, posting the parameters to urlString; the observer
	 * it receives wraps the same handler.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		downloadThread.start();
	}

}
