/*
 * Shows a single tile whose click opens MyEmpCardApplyHintActivity with a title string extra and
 * an index extra of 0. The adapter also holds setLogInfo, which builds log parameters from the
 * logged-in person in SystemConstant, and initDownload, which starts a DownloadThread with a
 * handler, a parameter list and a URL. The click listener goes straight to the activity without
 * building or sending log parameters.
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

public class MyGridSelectGoodAdapter extends BaseAdapter {

	/** 图标资源 */
	public int[] imgs = { R.drawable.discussion };

	/**
	 * Single label, so getCount returns 1 and imgs needs exactly one matching drawable for
	 * position 0.
	 */
	public String[] img_text = { "民主评议" };

	private Context mContext;

	/**
	 * Binds to the Looper of the thread that constructs the adapter, so construction must happen
	 * on a thread that has one.
	 */
	public Handler handler = new Handler();

	public MyGridSelectGoodAdapter(Context c) {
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
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}

		TextView textView = BaseViewHolder.get(view, R.id.tv_item_textview);
		ImageView imageView = BaseViewHolder.get(view, R.id.iv_item_image);
		/** 给imageview设置背景 **/
		imageView.setBackgroundResource(imgs[position]);

		textView.setText(img_text[position]);

		// Reattached on every getView call, so recycled tiles never keep an older listener.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(mContext,
						MyEmpCardApplyHintActivity.class);
				intent2.putExtra("title", "工作证遗失补办");
				// Stored as an int extra, so the receiving activity has to read it as an int to
				// get 0 back.
				intent2.putExtra("index", 0);
				mContext.startActivity(intent2);
			}
		});

		return view;
	}

	/**
	 * 记录日志
	 */
	public ArrayList<NameValuePair> setLogInfo(String type, String content) {
		// Builds a fresh list per call. operationNum is always 1, operator falls back from
		// EM_IDCARD to personCard, and operatorName falls back from EM_NAME to personName.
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

	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// A new thread object is created and started on each call, with the same handler passed
		// both directly and through DownloadTaskNetObserve.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		downloadThread.start();
	}

}
