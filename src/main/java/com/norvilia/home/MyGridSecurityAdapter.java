/*
 * Drives a three-cell grid of social-security queries. Each tap builds a server URL from
 * serverPath with the user's id card and sid, stores the endpoint in a shared SystemConstant field
 * and opens QuestionnaireActivity with the full URL as the "path" extra. It then records the visit
 * by posting operator details, built by setLogInfo, to an admin log endpoint through initDownload.
 * That request runs on a DownloadThread and its reply goes to a bare Handler, so nothing in the
 * grid waits for it or reacts to it.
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

import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridSecurityAdapter extends BaseAdapter {
	
	public String[] img_text = {"社保基础信息","缴费信息" ,"医疗待遇信息"}; //图片文字
	public String[] img_sub_text = {"社保信息", "社保缴费信息", "社保医疗信息"};//图片文字
	public int[] imgs = {  R.drawable.so_sec_bas,R.drawable.pay_info,R.drawable.med_info};//图片ID
	
	/**
	 * A Handler with no handleMessage override, bound to the Looper of the thread that builds the
	 * adapter, so any messages the log requests send to it are delivered and ignored.
	 */
	private Handler handler = new Handler();;
	private Context mContext;
	public MyGridSecurityAdapter(final Context mContext) {
		this.mContext = mContext;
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
		
		if(convertView == null){
			// A new row is inflated only when none is recycled. The texts, image and listener set
			// below overwrite whatever a reused row held.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		
		
			// Positions 0 and 1 have their own branches and every other position, here only 2,
			// falls to the else, so each row always gets a listener that replaces a recycled one.
			if(position==0)
			{
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						SystemConstant.QuerySocialSecurityInfo = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/querySbInfo.do")
								.toString();
						
						// The id is EM_IDCARD when it is set and personCard otherwise, giving
						// serverPath + "/mobile/querySbInfo.do?idCard=" + id + "&sid=" + sid.
						String webUrlString = new StringBuilder(String.valueOf(SystemConstant.QuerySocialSecurityInfo))
								.append("?idCard=")
								.append(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
								.append("&sid=")
								.append(SystemConstant.person.sid)
								.toString();	
						
						Intent intent=new Intent(mContext, QuestionnaireActivity.class);
						
						intent.putExtra("path", webUrlString);
						
						// The screen is started before the log request. The log call runs whether
						// or not the user stays on the new screen, and its result is not checked.
						mContext.startActivity(intent);
						
						//添加模块内部点击访问记录
						SystemConstant.AddLogInfoList = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/admin/addLogInfoList.do")
								.toString();
						
						// The module name is the same for all three cells and the content is the
						// cell's own label, so the log tells the cells apart by content.
						List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "社保基础信息");
						
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
			}else if(position==1){
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						SystemConstant.QueryPayInfo = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/queryPayInfo.do")
								.toString();
						
						String webUrlString = new StringBuilder(String.valueOf(SystemConstant.QueryPayInfo))
								.append("?idCard=")
								.append(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
								.append("&sid=")
								.append(SystemConstant.person.sid)
								.toString();	
						
						Intent intent=new Intent(mContext, QuestionnaireActivity.class);
						 
						intent.putExtra("path", webUrlString);
						
						mContext.startActivity(intent);
						
						//添加模块内部点击访问记录
						SystemConstant.AddLogInfoList = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/admin/addLogInfoList.do")
								.toString();
						
						List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "缴费信息");
						
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
			}else{ 
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						SystemConstant.QueryVisInfo = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/queryVisInfo.do")
								.toString();
						
						String webUrlString = new StringBuilder(String.valueOf(SystemConstant.QueryVisInfo))
								 .append("?idCard=")
								 .append(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
								 .append("&sid=")
								 .append(SystemConstant.person.sid)
								 .toString();	
						
						Intent intent=new Intent(mContext, QuestionnaireActivity.class);
						
						intent.putExtra("path", webUrlString);
						
						mContext.startActivity(intent);
						
						//添加模块内部点击访问记录
						SystemConstant.AddLogInfoList = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/admin/addLogInfoList.do")
								.toString();
						
						List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "医疗待遇信息");
						
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
			}		
		
		return convertView;
	}	
	
	/**
	 * Builds the fields of one visit record: a fixed count of "1", the operator's id card and
	 * name, and the module and content given by the caller. The id card and name fall back to
	 * personCard or personName when the EM_ value is null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content){
		
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();	
		
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		//操作人
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		//操作人姓名
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		//模块默认所属
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		//模块功能
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		
		return nameValuePairList;
	}
	
	//下载
		public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){

			// Only starts the thread and shows no progress dialog, because the plain handler
			// ignores the reply.
			new DownloadThread(downloadhandler, nameValuePairList, urlString,
					new DownloadTaskNetObserve(downloadhandler)).start();
		}
	
}
