/*
 * Stand-alone one-item grid for the assistance application. It repeats the base adapter's binding
 * and log upload on its own: a click opens the application page, builds the operator log
 * parameters and starts a download thread that reports to a Handler.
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

import com.dorvarel.activity.MyEmpAssAppActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 便民平台 铁路困难救助 网格适配器：申请帮扶救助
 */
public class MyGridRailwayAssistanceHelpAdapter extends BaseAdapter {
	public String[] img_text = { "困难帮扶救助" };
	public String[] img_sub_text = { "申请困难帮扶救助" };
	public int[] imgs = { R.drawable.problem_help };
	/**
	 * Created when the adapter is constructed, on that thread, and passed to the upload thread.
	 */
	Handler handler = new Handler();
	private Context mContext;

	public MyGridRailwayAssistanceHelpAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int item) {
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Always uses the layout with a subtitle, since each item has one.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Only position 0 gets a listener; it is the only item, and a recycled view keeps that
		// listener.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 申请帮扶救助
					Intent intent = new Intent(mContext, MyEmpAssAppActivity.class);
					mContext.startActivity(intent);
					List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "申请帮扶救助");
					// Sets the shared log URL before the upload, as the base adapter does.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}

	/**
	 * 组装日志上传参数
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// The staff id card is used when present, otherwise the person card; the name falls back
		// the same way.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}

	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		// Starts a new thread for each click; the result reaches the handler.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
