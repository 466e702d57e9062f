/*
 * Backs a four-tile news grid built from parallel label and icon arrays. Each position gets its
 * own click listener. The first two tiles open NewsViewActivity with different moduleName extras.
 * The third opens NewsPaperActivity on a page address built from the person's card id and sid. The
 * fourth opens NewsRailwayTvActivity. After starting its activity, each listener logs the visit
 * through setLogInfo and initDownload, first rewriting the shared log address in SystemConstant.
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

import com.dorvarel.railwaynews.activity.NewsPaperActivity;
import com.dorvarel.railwaynews.activity.NewsRailwayTvActivity;
import com.dorvarel.railwaynews.activity.NewsViewActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridRailwayNewsAdapter extends BaseAdapter
{
	private Context mContext;
	/** 建立对象数组 */
	public String[] img_text = { "铁路要闻", "铁路微新闻", "西南铁道报", "成铁电视" };
	/** 定义数组来存放Resources中的图片资源 **/
	public int[] imgs = { R.drawable.peo_paper, R.drawable.par_content, R.drawable.south_paper,
			R.drawable.cdtv };
	/**
	 * Package-private Handler bound to the Looper of the constructing thread. It is shared by
	 * every log thread this adapter starts.
	 */
	Handler handler = new Handler();
	public MyGridRailwayNewsAdapter(Context c)
	{
		mContext = c;
	}
	
	public int getCount()
	{
		// Four tiles. The imgs array has four entries to match, and both arrays must keep the same
		// length.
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
		/** 给每个Item一个Layout */
		if (convertView == null)
		{
			// Java动态调用Layout资源
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Position 0 is tested in its own if statement, and positions 1 to 3 are tested in a
		// separate chain. Since the positions exclude one another, each tile still receives
		// exactly one listener per bind, replacing any listener left on a recycled view.
		if (position == 0)
		{
			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, NewsViewActivity.class);
					intent.putExtra("moduleName", "要闻");
					mContext.startActivity(intent);
					
					// 日志开始
					List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传", "要闻");
					// Each listener rewrites the static log address from serverPath before
					// sending, so all four tiles log to the current server path.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					// 日志结束
				}
			});
		}
		
		if (position == 1)
		{
			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, NewsViewActivity.class);
					intent.putExtra("moduleName", "微新闻");
					mContext.startActivity(intent);
					
					// 日志开始
					List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传", "微新闻");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					// 日志结束
				}
			});
		}
		else if (position == 2)
		{
			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					
					// The card id here prefers personCard and falls back to EM_IDCARD, which is
					// the reverse of the order setLogInfo uses. The id and sid are appended as
					// query parameters, so the page receives the current person's values at click
					// time.
					String urlString = "http://news.example:8003/shtml/index.shtml?idCard="
						+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
							: SystemConstant.person.personCard) + "&sid=" + SystemConstant.person.sid;
					Intent commInfor = new Intent(mContext, NewsPaperActivity.class);
					// NewsPaperActivity receives the built address in the path extra and the tile
					// label in moduleName.
					commInfor.putExtra("path", urlString);
					commInfor.putExtra("moduleName", "西南铁道报");
					mContext.startActivity(commInfor);
					
					// 日志开始
					List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传", "西南铁道报");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					// 日志结束
				}
			});
		}
		else if (position == 3)
		{
			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// This tile opens a different activity from the first two but passes its label
					// the same way, as moduleName.
					Intent intent = new Intent();
					intent.setClass(mContext, NewsRailwayTvActivity.class);
					intent.putExtra("moduleName", "成铁电视");
					mContext.startActivity(intent);
					
					// 日志开始
					List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传", "成铁电视");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
						+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					// 日志结束
				}
			});
		}
		return convertView;
	}
	/**
	 * 日志设置
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content)
	{
		// Same field set as the other adapters: operationNum fixed at "1", operator preferring
		// EM_IDCARD over personCard, and operatorName preferring EM_NAME over personName.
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
		// Starts one thread per call, and the thread and its observer share the passed Handler.
		// The click handler has already started its activity by the time this runs.
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
			new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
}
