/*
 * Fills a one-cell grid from parallel label and icon arrays; tapping the cell opens
 * MyEmpCardApplyHintActivity with a fixed title extra and index 0. The adapter also carries a
 * public Handler and the same log-record builder and background POST helper as the rules grid. Its
 * click handler, however, only opens the activity and posts no log record.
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

public class MyGridPartySpeCaseAdapter extends BaseAdapter {

	private Context mContext;

	// 存放名称 
	public String[] img_text = { "典型案列" };
	// 存放图像
	public int[] imgs = { R.drawable.typical_case };
	
	/**
	 * new Handler() binds to the constructing thread's Looper, so the adapter must be created on a
	 * thread that has one.
	 */
	public Handler handler = new Handler();

	public MyGridPartySpeCaseAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		// 总数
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
		// gridpersonalinfor_item_aqjd is inflated only when no recycled view is given. The
		// listener below is set on every bind, so a recycled view always ends up with this cell's
		// handler.
		if (convertView == null) {
			// 我这里是风格是找到item的布局文件
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		
		// imgs must be at least as long as img_text, since getCount follows img_text only.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The activity receives title and index 0 as extras; the title string is not the
				// cell label. mContext must be able to start an activity directly, because the
				// intent has no new-task flag.
				Intent intent2 = new Intent(mContext,
						  MyEmpCardApplyHintActivity.class);
						  intent2.putExtra("title","工作证遗失补办");
						  intent2.putExtra("index", 0);
						  mContext.startActivity(intent2);
		       }
	    });
		return convertView;
	}
	
	/**
	 * Builds the parameters for one log record. operationNum is "1", and operator and operatorName
	 * prefer the EM_ fields, falling back to personCard and personName when those are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String opeatorType,
			String opeatorContent) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum",
				1 + ""));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null
						? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList
				.add(new BasicNameValuePair("operatorName",
						SystemConstant.person.EM_NAME == null
								? SystemConstant.person.personName
								: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", opeatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				opeatorContent));
		return nameValuePairList;
	}

	/**
	 * Each call starts a fresh DownloadThread that posts the list to url and reports through a
	 * DownloadTaskNetObserve tied to the same handler.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String url) {
		// 声明一个下载任务的观察者对象
		DownloadTaskNetObserve netObserve = new DownloadTaskNetObserve(
				downloadhandler);
		// 下载线程，参数1，通知UI线程 参数2，post提交参数 参数3，url地址 参数4，观察者模式
		DownloadThread download = new DownloadThread(downloadhandler,
				nameValuePairList, url, netObserve);
		download.start();
	}

}
