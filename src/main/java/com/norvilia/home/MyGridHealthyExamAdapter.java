/*
 * Builds the six-cell health-examination menu grid, where each cell shows a label from img_text
 * with the drawable at the same index of imgs, and a tap opens a screen and then records the tap
 * on the server. getView binds one cell per position and installs a click listener chosen by that
 * position. Every listener works in the same order. It starts the target activity, rewrites the
 * shared SystemConstant.AddLogInfoList address, builds the log fields with setLogInfo, and passes
 * them to initDownload, which sends them from a new DownloadThread.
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

import com.dorvarel.activity.HealthExaminationOrganizationActivity;
import com.dorvarel.activity.HealthExaminationOrganizationAndItemActivity;
import com.dorvarel.activity.HealthExaminationOrganizationSelectAndUpdateActivity;
import com.dorvarel.activity.HealthyProjectUpdateActivity;
import com.dorvarel.activity.MyRailwayComInformationForLongActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridHealthyExamAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Parallel to imgs by index: getCount uses this array's length, so imgs needs at least as many
	 * entries or getView throws ArrayIndexOutOfBoundsException when binding the last cells.
	 */
	public String[] img_text = { "体检机构信息查询","已选择体检机构查询", "体检机构选择及变更","体检项目选择和修改","体检报告查询","体检简介"};
	public int[] imgs = { R.drawable.exam_oga,R.drawable.gover_query,R.drawable.exam_org_sel, R.drawable.item_modify, R.drawable.report_query,R.drawable.exam_introduction};
	/**
	 * The no-argument Handler attaches to the Looper of the thread that constructs the adapter, so
	 * the adapter must be built on a thread that has one, normally the UI thread.
	 */
	private Handler handler = new Handler();
	public MyGridHealthyExamAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no data beyond their index, so the position serves as both item and id.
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
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
	
		// The listener is replaced on every bind because a recycled cell still holds the listener
		// of the position it last showed. A new entry in img_text therefore needs its own branch
		// here.
		if(position==0){
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HealthExaminationOrganizationActivity.class);
					mContext.startActivity(intent);
					// The log address is rebuilt from serverPath on each tap, so a change to
					// serverPath applies from the next tap. The activity is started first, and the
					// log request then runs on its own thread.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","体检机构信息查询");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}else if(position==1){
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HealthExaminationOrganizationAndItemActivity.class);
					mContext.startActivity(intent);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","已选择体检机构查询");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}else if(position==2){
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HealthExaminationOrganizationSelectAndUpdateActivity.class);
					mContext.startActivity(intent);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","体检机构选择及变更");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}else if(position==3){
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HealthyProjectUpdateActivity.class);
					// The module name handed to the target screen is the same text logged as
					// operatorContent below.
					intent.putExtra("moduleName", "体检项目选择及修改");
					mContext.startActivity(intent);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","体检项目选择及修改");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}else if(position==4){
			convertView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The query address is rebuilt on each tap. The id card prefers personCard and
					// falls back to EM_IDCARD, which is the reverse of the order setLogInfo uses
					// for operator. For example, with personCard null and EM_IDCARD "X", the path
					// becomes serverPath + "/mobile/queryHealthyInfo.do?idCard=X&sid=" followed by
					// person.sid.
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					String webUrlString = SystemConstant.QueryHealthyInfo
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard) + "&sid="
							+ SystemConstant.person.sid;

					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","体检数据查询");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}else if(position==5){
			convertView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyRailwayComInformationForLongActivity.class);
					intent.putExtra("moduleName", "体检简介");
					mContext.startActivity(intent);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","体检简介");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}
	/**
	 * Returns the five form fields of one log entry, with operationNum fixed at "1". Operator
	 * takes EM_IDCARD, or personCard when that is null, and operatorName likewise prefers EM_NAME
	 * over personName.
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
	 * Each call starts a separate thread, so taps are logged independently and in no fixed order.
	 * The same handler goes both to DownloadThread and to its DownloadTaskNetObserve.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList,String urlString){
		new DownloadThread(downloadhandler, nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
