/*
 * Backs a one-tile grid: a tap opens HealthyKnowledgeActivity and then posts a usage record in the
 * background. getView fills the row from the parallel arrays and sets the same listener whatever
 * the position. The listener calls setLogInfo to build the form fields and initDownload to send
 * them to the addLogInfoList endpoint on a new DownloadThread, using the adapter's handler.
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

import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyQuestionAdapter extends BaseAdapter {

	public String[] img_text = { "以案学纪" };
	public int[] imgs = {R.drawable.submit_advice};
	/**
	 * Handler passed to each logging thread; bound to the looper of the thread that constructs the
	 * adapter.
	 */
	public Handler handler = new Handler();
	private Context mContext;

	public MyGridPartyQuestionAdapter(Context c) {
		mContext = c;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Set with no position check, so every tile gets this action, and a reused row has its
		// listener replaced on each bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
				intent.putExtra("moduleName", "以案学纪");
				mContext.startActivity(intent);
				
				//日志统计
				SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
				List<NameValuePair> nameValuePairList = setLogInfo("廉政建设","以案学纪");
				initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Example: EM_IDCARD null, personCard "B2", EM_NAME "N" gives operationNum=1, operator=B2,
	 * operatorName=N, followed by the two argument strings as operatorType and operatorContent.
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent) {
		// values 参数
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		return nameValuePairList;
	}
	
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String UrlString) {
		// One thread per call, with no result handling here; the thread and its observer share the
		// handler passed in.
		new DownloadThread(downloadhandler, nameValuePairList, UrlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
	
}
