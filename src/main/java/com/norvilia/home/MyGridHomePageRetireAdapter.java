/*
 * Builds the four-cell grid for retired users, showing each img_text label with the drawable at
 * the same index of imgs. getView binds a cell and sets a listener whose onClick starts the
 * activity for the captured position. These taps carry no extras and are not logged. setLogInfo
 * and initDownload build and send a log entry in the same form as the other home grids.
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
import com.dorvarel.activity.MyPartyCultureActivity;
import com.dorvarel.activity.MyPartyNewsActivity;
import com.dorvarel.activity.MyPartyUncoGovernActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridHomePageRetireAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Parallel to imgs by index: getCount follows this array and onClick covers indexes 0 to 3, so
	 * an added label needs both a matching drawable and a branch.
	 */
	public String[] img_text = { "企业文化","新闻宣传",  "咨询建议","廉政建设"};
	public int[] imgs = { R.drawable.rail_culture,R.drawable.news_info,R.drawable.query_proposal, R.drawable.uncorrupted_gover};
	/**
	 * Bound to the Looper of the constructing thread, so the adapter must be built on a thread
	 * that has one.
	 */
	Handler handler = new Handler();  
	public MyGridHomePageRetireAdapter(Context c) {
		mContext = c;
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
					R.layout.grid_item_party, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Replaced on every bind, so a recycled cell takes the action of its new position instead
		// of the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(position == 0){
					Intent myRailwayInfo = new Intent(mContext,MyPartyCultureActivity.class);
					mContext.startActivity(myRailwayInfo);
				}else if( 1 == position){
					Intent study = new Intent(mContext,MyPartyNewsActivity.class);
					mContext.startActivity(study);	
				}else if(2 == position){
					Intent myConsultAdvice = new Intent(mContext,MyEmpConsultAdviceActivity.class);	
					mContext.startActivity(myConsultAdvice);
				}else if(3 == position){
					Intent myConsultAdvice = new Intent(mContext,MyPartyUncoGovernActivity.class);
					mContext.startActivity(myConsultAdvice);
				}
			}
		});
		return convertView;
	}
	/**
	 * Returns five log fields. OperationNum is fixed at "1", operator prefers EM_IDCARD over
	 * personCard, and operatorName prefers EM_NAME over personName, followed by the given module
	 * and content.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module ,String content){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList;
	}
	/**
	 * Each call starts a separate DownloadThread, which shares the given handler with its
	 * DownloadTaskNetObserve.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList,String urlString){
		new DownloadThread(downloadhandler, nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
