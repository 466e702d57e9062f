/*
 * Shows a single-cell grid whose cell opens FilePartyActivity, passing
 * SystemConstant.KnowledgeRule as the attachUrl extra. getView binds the one label and icon, then
 * attaches the listener with no position check because getCount is one. setLogInfo and
 * initDownload offer the same log-posting path as the sibling adapters: a five-pair list posted on
 * a background DownloadThread.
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

import com.dorvarel.activity.FilePartyActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyFileAdapter extends BaseAdapter {
	public String[] img_text = { "政策规定"};
	public int[] imgs = { R.drawable.policy_rule };
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the adapter.
	 */
	public Handler handler = new Handler();
	private Context mContext;

	public MyGridPartyFileAdapter(Context context) {
		this.mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		 
			// There is no position test, so every cell shown gets this listener. Adding entries to
			// img_text would make every cell open the same screen.
			convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 政策规定    界面	
				Intent index_policy_rule = new Intent(mContext,FilePartyActivity.class);
				// KnowledgeRule is read when the cell is clicked, not when the view is bound.
				index_policy_rule.putExtra("attachUrl", SystemConstant.KnowledgeRule);
				mContext.startActivity(index_policy_rule);
				}});
		
		
		
		return convertView;
	}
	/**
	 * Identity fields prefer the EM_ values and fall back to the person values when those are
	 * null. operationNum is always "1".
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("operatorName",(SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME)));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		
		return nameValuePairList;
	}
	/**添加至数据库日志线程
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) 
	{
		// One new thread per call; downloadhandler goes both to the thread and to its observer.
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
