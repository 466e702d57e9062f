/*
 * Fills a two-cell grid whose cells open a mailbox screen or its query screen, each with a
 * moduleName extra. The query screen also gets the address in SystemConstant.Party_Advice as its
 * attachUrl extra. getView binds label and icon by position and attaches the listener. Neither
 * listener calls setLogInfo or initDownload, which offer the same log-posting path as the other
 * grid adapters.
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

import com.dorvarel.activity.IdeaEmailActivity;
import com.dorvarel.activity.IdeaEmailQueryActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyEmailAdapter extends BaseAdapter {
	
	public String[] img_text = { "书记信箱", "信箱查询" };
	public int[] imgs = { R.drawable.secretary, R.drawable.email_query };

	Handler handler = new Handler();
	private Context mContext;

	public MyGridPartyEmailAdapter(Context context) {
		this.mContext = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// img_text and imgs are indexed together, so both need one entry for each cell counted by
		// getCount.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		 // The listener is reassigned on every bind because a recycled view may still hold the
		 // other cell's listener.
		 if(position == 0){
			 convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 书记信箱
				Intent index_idea_email = new Intent(mContext,IdeaEmailActivity.class);	
				index_idea_email.putExtra("moduleName", "书记信箱");	
				mContext.startActivity(index_idea_email);
			}});
		} else if(position == 1){
			 convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// 信箱查询
					Intent index_email_query = new Intent(mContext,IdeaEmailQueryActivity.class);	
					// Party_Advice is read at click time, so a later change to that static is seen
					// on the next click.
					index_email_query.putExtra("attachUrl", SystemConstant.Party_Advice);	
					index_email_query.putExtra("moduleName", "书记信箱查询");		
					mContext.startActivity(index_email_query);
					}});
		}
		
		
		return convertView;
	}
	/**
	 * Builds the same five log pairs as the sibling adapters, preferring EM_IDCARD and EM_NAME and
	 * falling back to personCard and personName when those are null.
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
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}

}
