/*
 * Supplies an eight-cell menu grid where each cell pairs the label in img_text with the drawable
 * in imgs at the same index, and a tap opens the screen chosen by that position. getView inflates
 * or reuses the cell layout, fills it and attaches the click listener that does the routing.
 * setLogInfo and initDownload form a separate pair: the first builds the form fields of an
 * operation log entry from the signed-in person in SystemConstant, and the second sends such
 * fields to a URL on a new DownloadThread. No code in this file calls either of them.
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

import com.dorvarel.activity.MyEmpConsultAdviceActivity;
import com.dorvarel.activity.MyPartyBookActivity;
import com.dorvarel.activity.MyPartyCultureActivity;
import com.dorvarel.activity.MyPartyMangeActivity;
import com.dorvarel.activity.MyPartyNewsActivity;
import com.dorvarel.activity.MyPartyPublishActivity;
import com.dorvarel.activity.MyPartyUncoGovernActivity;
import com.dorvarel.activity.MyPersonalPartyActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridHomePageRetirePartyAdapter extends BaseAdapter {

	/**
	 * Labels in grid order, whose length is getCount; indexes 0 to 7 each have a branch in the
	 * click listener, so a label added past 7 would show but do nothing when tapped.
	 */
	public String[] img_text = { "我的组织", "党内生活", "党员手册", "党务公开", "企业文化",
			"新闻宣传", "咨询建议", "廉政建设" };

	/**
	 * Drawable ids paired by index with img_text; getView reads imgs[position] for every position
	 * below img_text.length, so this array must be at least as long or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public int[] imgs = { R.drawable.govern_life,
			R.drawable.party_manage, R.drawable.party_tuition, R.drawable.party_open,
			R.drawable.rail_culture, R.drawable.news_info,
			R.drawable.query_proposal, R.drawable.uncorrupted_gover};

	private Context mContext; // 上下文对象
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * construction has to happen on a thread that has one, such as the main thread.
	 */
	Handler handler = new Handler(); // 回调函数
	public MyGridHomePageRetirePartyAdapter(Context context) {
		mContext = context;
	}
	@Override
	public int getCount() {
		return img_text.length;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, because no data object backs a cell.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	} 
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		// A recycled cell is reused when the grid offers one, so inflation only happens for new
		// cells; either way the text, image and listener below are overwritten.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.grid_item_party,
					parent, false);
		} else {
			v = convertView;
		}
		TextView tv = (TextView) BaseViewHolder.get(v, R.id.tv_item);
		ImageView iv = (ImageView) BaseViewHolder.get(v, R.id.iv_item);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// A new listener replaces any left on a recycled view, and it captures the final position,
		// so a tap routes by the position this call was made for.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position picks the target activity: for example, a tap on cell 3 starts
				// MyPartyPublishActivity, while a position outside 0 to 7 matches no branch and
				// the tap is ignored.
				if (position == 0) {
					Intent intent2 = new Intent(mContext, MyPersonalPartyActivity.class);	
				    mContext.startActivity(intent2);
				} 
				else if ( 1 == position) {
					Intent myNews = new Intent(mContext, MyPartyMangeActivity.class);
					mContext.startActivity(myNews);
				}
				else if ( 2 == position) {
					Intent index_personal = new Intent(mContext,MyPartyBookActivity.class);
					mContext.startActivity(index_personal);

				}
				else if (3 == position) {
					Intent myQuery = new Intent(mContext, MyPartyPublishActivity.class);
					mContext.startActivity(myQuery);					
				}
				else if ( 4 == position ) {
					Intent myRailwayInfo = new Intent(mContext, MyPartyCultureActivity.class);
					mContext.startActivity(myRailwayInfo);					
				}
				else if ( 5 == position ) {
					Intent study = new Intent(mContext, MyPartyNewsActivity.class);
					mContext.startActivity(study);
				}
				else if ( 6 == position ) {
					Intent myConsultAdvice = new Intent(mContext, MyEmpConsultAdviceActivity.class);
					mContext.startActivity(myConsultAdvice);
				}
				else if ( 7 == position ) {
					Intent myConsultAdvice = new Intent(mContext, MyPartyUncoGovernActivity.class);
					mContext.startActivity(myConsultAdvice);
				}
				
			}
		});
		
		return v;
	}
	/**
	 * 封装Log模块
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		// Builds five fields in fixed order: operationNum is always "1", operator is EM_IDCARD or
		// personCard when that is null, operatorName is EM_NAME or personName when that is null,
		// then module and content as operatorType and operatorContent.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		return nameValuePairList;
	}
	/**
	 * 初始化请求服务端线程
	 */
	@SuppressWarnings("rawtypes")
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// The same handler goes to the thread and to its DownloadTaskNetObserve; start() returns
		// at once, so this method neither waits for the request nor sees its outcome.
		final Thread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		thread.start();
	}
}
