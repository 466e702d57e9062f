/*
 * Drives a grid of five health-menu cells. Three parallel arrays give each cell's label, sublabel
 * and icon by position, and getView binds them onto a recycled or newly inflated item view.
 * getView also attaches a click listener per position. Each listener writes an endpoint into a
 * shared static field of SystemConstant, reads it back to build a URL, and opens an activity. It
 * then builds a log record with setLogInfo and posts it to the server through initDownload on a
 * background DownloadThread. The adapter's single Handler receives the results.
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
import com.dorvarel.activity.MyEmpDynamicHealthyInforActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * <ul>
 * MyGridHealthyAdapter
 * </ul>
 * <ul>
 * 基于GridView的适配器-网格适配器;
 * </ul>
 * 
 */
public class MyGridHealthyAdapter extends BaseAdapter {
	/**
	 * The three arrays are read together by position, so they must keep the same length. getCount
	 * follows img_text alone, so a shorter imgs or img_sub_text would make getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] img_text = { "体检数据查询","职工健康评估", "健康知识", "健康题库", "答题记录", };
	public String[] img_sub_text = { "体检记录、结果", "","疾病意外防治知识", "健康知识题库", "健康知识答题记录"};
	public int[] imgs = { R.drawable.healthy_exam, R.drawable.healthy_eva,
			R.drawable.healthy_know, R.drawable.tech_reg, R.drawable.work_ins };
	private Context mContext;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the adapter. Every log thread and its observer share this one Handler.
	 */
	private Handler handler = new Handler();

	/**
	 * Intents are started from this Context without FLAG_ACTIVITY_NEW_TASK, so it is expected to
	 * be an Activity.
	 */
	public MyGridHealthyAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the boxed position, not a data object, so callers can only use it as an index into
	 * the arrays.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// attachToRoot is false: the parent supplies layout params, and the list view itself
			// adds the cell.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// The listener is set on every bind because recycled views carry the previous cell's
		// listener. Positions 0 to 4 cover every cell, so each bind replaces it.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					// Prefers personCard and falls back to EM_IDCARD when it is null. With
					// personCard null, EM_IDCARD "A1" and sid "s9", the result is
					// ...queryHealthyInfo.do?idCard=A1&sid=s9.
					String webUrlString = SystemConstant.QueryHealthyInfo
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard)
							+ "&sid=" + SystemConstant.person.sid;
					Intent intent = new Intent(mContext,
							QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					// The activity starts first, and the log upload runs afterwards on its own
					// thread, so logging never delays navigation.
					mContext.startActivity(intent);

					//保存日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "体检数据查询");
					initDownload(handler, nameValuePairList,
							SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MyEmpDynamicHealthyInforActivity.class);
					mContext.startActivity(intent);

					//保存日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "职工健康评估");
					initDownload(handler, nameValuePairList,
							SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
					// Unlike the other cells, this one passes no URL. It only passes a module name
					// extra.
					intent.putExtra("moduleName", "健康知识");
					mContext.startActivity(intent);

					//保存日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "健康知识");
					initDownload(handler, nameValuePairList,
							SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemConstant.HealthyKnowledge = SystemConstant.serverPath
							+ "/mobile/queryRandomHealthKnowledge.do";
					// The fallback is the reverse of position 0: EM_IDCARD comes first, and
					// personCard is used only when EM_IDCARD is null.
					String webUrlString = SystemConstant.HealthyKnowledge
									+ "?idCard="
									+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
											: SystemConstant.person.EM_IDCARD)
									+ "&sid=" + SystemConstant.person.sid;
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);

					//保存日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "健康知识答题");
					initDownload(handler, nameValuePairList,
							SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 4) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemConstant.AnswerRecord = SystemConstant.serverPath
							+ "/mobile/healthyKnowledgeResult.do";
					String webUrlString = SystemConstant.AnswerRecord
									+ "?idCard="
									+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
											: SystemConstant.person.EM_IDCARD)
									+ "&sid=" + SystemConstant.person.sid;
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);

					//保存日志
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "健康知识答题记录");
					initDownload(handler, nameValuePairList,
							SystemConstant.AddLogInfoList);
				}
			});
		}

		return convertView;

	}

	/**
	 * 保存日志信息
	 * @param module 所属模块
	 * @param content 操作内容
	 * @return ArrayList<NameValuePair>
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// Builds five form fields. operationNum is always "1". operator and operatorName prefer
		// the EM_ fields and fall back to personCard and personName when those are null. module
		// and content go in as given.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null ? SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null ? SystemConstant.person.personName: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		
		return nameValuePairList;
	}
	
	/**
	 * 初始化子线程
	 * @param downloadhandler 消息队列
	 * @param nameValuePairList  向服务器发送的参数  
	 * @param urlString 访问地址
	 */
	public void initDownload(Handler downloadhandler, 
			List<NameValuePair> nameValuePairList, String urlString){
			// Starts a new thread on every click and keeps no reference to it, so concurrent
			// uploads are possible and none can be cancelled from here.
			new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
