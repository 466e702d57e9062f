/*
 * Backs a three-tile grid of labels and icons taken from parallel arrays. Every tile gets the same
 * listener, which opens MyEmpCardApplyHintActivity with a title extra and index 0. The adapter
 * also carries the log helpers used by the other grid adapters. setLogInfo builds form fields from
 * SystemConstant.person, and initDownload sends them on a new DownloadThread that reports through
 * the public Handler.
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

public class MyGridPublishStatisticsAdapter extends BaseAdapter
{
	private Context mContext;
	/** 建立对象数组   */
	public String[] img_text = { "签收任务", "完成任务", "按期完成任务" };
	/** 定义数组来存放Resources中的图片资源   **/
	public int[] imgs = { R.drawable.sign, R.drawable.complete, R.drawable.time };
	/**
	 * Created along with the adapter, so it posts to the Looper of the constructing thread. It is
	 * public, so callers can pass it to initDownload.
	 */
	public Handler handler = new Handler();
	public MyGridPublishStatisticsAdapter(Context c)
	{
		mContext = c;
	}
	
	public int getCount()
	{
		return img_text.length;
	}
	
	public Object getItem(int position)
	{
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		/**  给每个Item一个Layout    */
		if (convertView == null)
		{
			//Java动态调用Layout资源
			convertView = LayoutInflater.from(mContext)
			    .inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Position plays no part here. All three tiles start the same activity with the same title
		// and with index 0 passed along as an extra.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, MyEmpCardApplyHintActivity.class);
				intent.putExtra("title", "工作证遗失补办");
				intent.putExtra("index", 0);
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}
	/**
	 * 日志设置
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content)
	{
		// operationNum is fixed at "1". operator uses EM_IDCARD unless it is null, in which case
		// personCard is used. operatorName uses EM_NAME, else personName. For example, with
		// EM_NAME set to "X" the name field is "X" whatever personName holds.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
			SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
				: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
			SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
				: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}
	
	/**
	 * 日志方法
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList,
			                    String urlString)
	{
		// Each call starts one new thread. The thread and its DownloadTaskNetObserve share the
		// Handler that is passed in.
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
			new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
}
