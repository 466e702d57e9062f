/*
 * Backs a grid of two tiles, each opening a different ticket activity and then sending a log
 * record. getView picks a listener by position. Position 0 starts MyEmpTickCheckInActivity and
 * position 1 starts MyEmpTickQueryActivity. Each then calls setLogInfo with its own content
 * string, rebuilds the AddLogInfoList URL from serverPath and calls initDownload with the shared
 * handler. The label and icon arrays are read by the same index, so their lengths must agree with
 * getCount.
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

import com.dorvarel.activity.MyEmpTickCheckInActivity;
import com.dorvarel.activity.MyEmpTickQueryActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyTrainingAdapter extends BaseAdapter {

	public String[] img_text = { "党校学校班", "定制班"
	};

	public int[] imgs = { R.drawable.classroom, R.drawable.special_class
	};

	private Context mContext;
	/**
	 * Package-private, unlike the public handler fields of the other adapters; both listeners pass
	 * it to initDownload.
	 */
	Handler handler = new Handler();

	public MyGridPartyTrainingAdapter(Context context) {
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

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}

		// convertView是view的缓存
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		// The listener is set only inside these branches. A third tile would need its own branch
		// here, or a recycled cell would keep the listener of its previous position.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent2;
					intent2 = new Intent(mContext, MyEmpTickCheckInActivity.class);
					mContext.startActivity(intent2);
					
					// The payload is built before the URL is set; the order makes no difference
					// because setLogInfo reads only the person fields.
					List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "通勤出差签票申请");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList,
							SystemConstant.AddLogInfoList);
				}
			});
			
			
		} else if(position == 1){
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent2;
					intent2 = new Intent(mContext, MyEmpTickQueryActivity.class);
					mContext.startActivity(intent2);

					// Same logging steps as position 0; only operatorContent differs.
					List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "通勤出差签票查询");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
			
			
		}
		return convertView;
	}

	
	/**
	 * Builds five pairs in fixed order. For operator, EM_IDCARD wins and personCard is used only
	 * when EM_IDCARD is null, so EM_IDCARD "B2" with personCard "A1" gives "B2". A null
	 * SystemConstant.person throws NullPointerException.
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,
			String operatorContent) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				operatorContent));
		return nameValuePairList;
	}

	/**********************
	 * 开启下载线程
	 ***********************************/
	public void initDownload(Handler handler,
			List<NameValuePair> nameValuePairList, String webUrlString) {
		// 從網絡獲取數據

		DownloadTaskNetObserve downloadTaskNetObserver = new DownloadTaskNetObserve(
				handler);
		// The observer and the thread both receive the caller's handler; start() returns without
		// waiting for the request.
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList, webUrlString, downloadTaskNetObserver);
		downloadThread.start();
	}

}
