/*
 * Backs a three-tile grid whose labels and drawables come from the parallel arrays img_text and
 * imgs. getView fills a new or recycled cell and attaches a click action chosen by position. Tiles
 * 0 and 2 open QuestionnaireActivity with different server addresses built from
 * SystemConstant.serverPath plus the user's ID card and sid, and tile 1 opens
 * HealthyKnowledgeActivity with a module name. Every click then sends an operation log through
 * setLogInfo and initDownload, so SystemConstant.person and serverPath must be set first.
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
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 心理健康
 *
 */
public class MyGridMentalHealthyAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * getCount reads this array, so imgs must stay the same length; a third label without a third
	 * drawable would throw in getView.
	 */
	public String[] img_text = { "心理测评", "心理课堂", "铁路心晴" };
	public int[] imgs = { R.drawable.investigation, R.drawable.mental_classroom, R.drawable.rail_mental};
	/**
	 * Bound to the constructing thread's Looper; every log upload started here shares it.
	 */
	private Handler handler = new Handler();

	public MyGridMentalHealthyAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
			
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Positions 0, 1 and 2 cover every position getCount allows, so a recycled cell always has
		// its old listener replaced.
		if (position == 0){
			//心理测评
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemConstant.QueryMentalHealth = SystemConstant.serverPath + "/mobile/mentalHealthEAP.do";
					// idCard prefers EM_IDCARD and falls back to personCard when it is null; both
					// values are concatenated directly into the query.
					String webUrlString = SystemConstant.QueryMentalHealth +"?idCard="
							 + (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD) + "&sid=" + SystemConstant.person.sid;
					Intent intent2 = new Intent(mContext, QuestionnaireActivity.class);
					intent2.putExtra("path", webUrlString);
					mContext.startActivity(intent2);
					//提交系统日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "心理测评");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}
		else if (position == 1){
			//心理课堂
			convertView.setOnClickListener(new View.OnClickListener() {
				// Unlike the other two tiles, this one passes no address, only a moduleName extra
				// for HealthyKnowledgeActivity to use.
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext,
							HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "心理课堂");
					mContext.startActivity(intent2);
					//提交系统日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "心理课堂");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

				}
			});
		}
		else if (position == 2){
			//铁路心晴
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same flow as position 0, differing only in the endpoint stored in
					// QueryMentalHealthTopic and the log content.
					SystemConstant.QueryMentalHealthTopic = SystemConstant.serverPath + "/mobile/queryMentalHealthTopic.do";
					String webUrlString = SystemConstant.QueryMentalHealthTopic +"?idCard="
							 + (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD) + "&sid=" + SystemConstant.person.sid;
					Intent intent2 = new Intent(mContext, QuestionnaireActivity.class);
					intent2.putExtra("path", webUrlString);
					mContext.startActivity(intent2);
					//提交系统日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "铁路心晴");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
				
			});
		}
		return convertView;
	}
	
	/**
	 * 封装上传系统日志参数
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content)
	{
		// Five pairs in a fixed order, with operationNum always "1" and the EM_ fields preferred
		// over personCard and personName whenever they are non-null.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(
				new BasicNameValuePair("operator",  SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(
				new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(
				new BasicNameValuePair("operatorType", module));		
		nameValuePairList.add(
				new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}
	
	/**
	 * 上传系统日志
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString)
	{
		// A fresh DownloadThread per call; the handler is passed both directly and inside a
		// DownloadTaskNetObserve.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
