/*
 * Shared base for the home icon grids: it binds parallel arrays of titles, optional subtitles and
 * icon resources to item views, and routes each click to the subclass's onItemClick. It also sends
 * click logs by building operator parameters and starting a background download thread that
 * reports to a Handler.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 图标网格适配器的共用部分：每项一个图标和名称（有副标题时用带副标题的布局），点击交给子类打开对应界面
 */
public abstract class MyGridBaseAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * The array length sets the item count; img_sub_text and imgs must have at least as many
	 * entries.
	 */
	public String[] img_text;
	public String[] img_sub_text;
	public int[] imgs;
	/**
	 * Created on the constructing thread and passed to the log upload thread.
	 */
	Handler handler;

	/** 无副标题的网格，点击时可添加日志 */
	public MyGridBaseAdapter(Context c, String[] img_text, int[] imgs) {
		mContext = c;
		this.img_text = img_text;
		this.imgs = imgs;
		handler = new Handler();
	}

	/** 带副标题的网格 */
	public MyGridBaseAdapter(Context c, String[] img_text, String[] img_sub_text, int[] imgs) {
		mContext = c;
		this.img_text = img_text;
		this.img_sub_text = img_sub_text;
		this.imgs = imgs;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null subtitle array selects the layout without a subtitle view.
			convertView = LayoutInflater.from(mContext).inflate(img_sub_text == null
					? R.layout.gridpersonalinfor_item_new : R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		if (img_sub_text != null) {
			TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
			tv_sub.setText(img_sub_text[position]);
		}
		// The listener is set again on each bind, so a recycled view reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onItemClick(position);
			}
		});
		return convertView;
	}

	/** 点击第position项：打开对应界面 */
	protected abstract void onItemClick(int position);

	/**
	 * 添加日志：模块名和点击的项
	 */
	public void addLog(String module, String content) {
		List<NameValuePair> nameValuePairList = setLogInfo(module, content);
		// Sets the shared log URL from the server path before each upload.
		SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
		initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
	}

	/**
	 * 设置日志的信息
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// The staff id card is used when present; otherwise the person card is used, and the name
		// below falls back the same way.
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}

	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
