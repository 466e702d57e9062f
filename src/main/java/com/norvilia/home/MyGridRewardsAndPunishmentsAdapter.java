/*
 * Shows three tiles that each open QuestionnaireActivity with a server query path built from the
 * logged-in person, then report the click to a logging endpoint. Each listener writes a URL into a
 * static SystemConstant field and appends idCard and sid parameters to it. It then starts the
 * activity, builds log parameters with setLogInfo and hands them to initDownload, which starts a
 * DownloadThread. One Handler, created with the adapter, is shared by every such download.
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

public class MyGridRewardsAndPunishmentsAdapter extends BaseAdapter {
	
	/** 图标资源 */
	public int[] imgs = { R.drawable.reward,R.drawable.punish,R.drawable.money };
	
	public String[] img_text = { "奖励信息","处罚信息","奖惩金额"};

	private Context mContext;
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the adapter must
	 * be created on a thread that has one, normally the main thread.
	 */
	Handler handler = new Handler();

	public MyGridRewardsAndPunishmentsAdapter(Context c) {
		this.mContext = c;		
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
		View view = convertView;
		// Reuses convertView when the grid offers one and inflates the tile layout only when it is
		// null.
		if(null == view ){
			view = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		
		TextView textView = BaseViewHolder.get(view, R.id.tv_item_textview) ;
		ImageView imageView = BaseViewHolder.get(view, R.id.iv_item_image);
		/**给imageview设置背景**/
		imageView.setBackgroundResource(imgs[position]);
		
		textView.setText(img_text[position]);
		
		// Positions 0 and 1 get their own endpoints, and any other position falls into the final
		// else; with three labels, that is only position 2.
		if(0 == position){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static URL is rebuilt from serverPath on each click, so it reflects
					// serverPath at click time rather than at construction.
					SystemConstant.QueryWRInfo = SystemConstant.serverPath+"/mobile/queryWRInfo.do";
					
					// personCard is used unless it is null, in which case EM_IDCARD is used. For
					// example, with serverPath S, personCard null, EM_IDCARD X and sid Y, the path
					// is S/mobile/queryWRInfo.do?idCard=X&sid=Y, with values concatenated as they
					// are.
					String path = SystemConstant.QueryWRInfo
							+ "?" + "idCard="
							+ (null == SystemConstant.person.personCard ? SystemConstant.person.EM_IDCARD: SystemConstant.person.personCard) 
							+ "&" + "sid="
							+ SystemConstant.person.sid;
					
					Intent commInfor = new Intent(mContext,
							QuestionnaireActivity.class);
					commInfor.putExtra("path", path);
					mContext.startActivity(commInfor);
					// Logging comes after startActivity and runs on a separately started download
					// thread, so the log request does not hold up navigation.
					List<NameValuePair> nameValuePairList =setLogInfo("个人中心", "奖励信息");
					SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}else if(1 == position){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemConstant.QueryCFInfo = SystemConstant.serverPath+"/mobile/queryCFInfo.do";
					
					String path = SystemConstant.QueryCFInfo
							+ "?" + "idCard="
							+ (null == SystemConstant.person.personCard ? SystemConstant.person.EM_IDCARD: SystemConstant.person.personCard) 
							+ "&" + "sid="
							+ SystemConstant.person.sid;
					
					Intent commInfor = new Intent(mContext,
							QuestionnaireActivity.class);
					commInfor.putExtra("path", path);
					mContext.startActivity(commInfor);
					List<NameValuePair> nameValuePairList =setLogInfo("个人中心", "处罚信息");
					SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}

		else{
			// Same flow as the other branches, using the queryWRInfoJE endpoint and its own log
			// content.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemConstant.QueryWRInfoJE = SystemConstant.serverPath+"/mobile/queryWRInfoJE.do";
					
					String path = SystemConstant.QueryWRInfoJE
							+ "?" + "idCard="
							+ (null == SystemConstant.person.personCard ? SystemConstant.person.EM_IDCARD: SystemConstant.person.personCard) 
							+ "&" + "sid="
							+ SystemConstant.person.sid;
					
					Intent commInfor = new Intent(mContext,
							QuestionnaireActivity.class);
					commInfor.putExtra("path", path);
					mContext.startActivity(commInfor);
					List<NameValuePair> nameValuePairList =setLogInfo("个人中心", "奖惩金额");
					SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Builds the form parameters for one log entry: operationNum is fixed at 1, operator and
	 * operatorName come from the person, and type and content come from the caller. The fallback
	 * order is the reverse of the query path's: EM_IDCARD first, personCard if it is null. So with
	 * both set, the URL carries personCard while the log carries EM_IDCARD.
	 */
	public ArrayList<NameValuePair> setLogInfo(String type,String content){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();	
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null? SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",type));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList;
	}
	
	/**
	 * Each call creates and starts a new DownloadThread for urlString with these parameters; its
	 * DownloadTaskNetObserve wraps the same handler. Nothing here waits for or reads the result.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
		DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePairList, 
				urlString, new DownloadTaskNetObserve(downloadhandler)); 
		downloadThread.start();		
	}
}
