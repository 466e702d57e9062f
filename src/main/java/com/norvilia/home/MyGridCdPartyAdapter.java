/*
 * Feeds a grid whose tiles come from the parallel img_text and imgs arrays, which here hold one
 * tile. getView inflates or reuses a tile, fills it by position, and, for positions 0 to 2,
 * attaches a handler that opens a screen and then logs the click under the "便民平台" module. The log
 * fields are built by setLogInfo and sent by initDownload on a DownloadThread, to the URL kept in
 * the shared static SystemConstant.AddLogInfoList.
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
import com.dorvarel.activity.MyEmpCardReApplyActivity;
import com.dorvarel.activity.MyEmpTickOpActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 便民平台
 * 
 * 
 */
public class MyGridCdPartyAdapter extends BaseAdapter {
	public MyGridCdPartyAdapter(Context context) {
		super();
		mContext = context;
	}

	private Context mContext;
	/**
	 * getCount returns img_text.length, which is 1 here, so getView is asked only for position 0
	 * and only the first branch below runs. Adding a tile means adding a caption and an icon at
	 * the same index.
	 */
	public String[] img_text = new String[] { "成铁政工" };
	public int[] imgs = { R.drawable.money_calc };
	/**
	 * Package-private and bound to the Looper of the constructing thread, so the adapter must be
	 * created on a thread that has one, such as the UI thread.
	 */
	Handler handler = new Handler();// 用于log跳转数据交互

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
		// Each branch sets the listener again on every bind, so a recycled view acts for its
		// current position.
		if(position==0){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(
							mContext,
							MyEmpTickOpActivity.class);
					mContext.startActivity(intent2);
					// 发送服务器记录并同步log信息
					List<NameValuePair> nameValuePairList2 = setLogInfo(
							"便民平台", "通勤出差签票");
					// Rewritten from the current serverPath on each click, before initDownload
					// reads it, so the log URL follows any server change.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList2,
							SystemConstant.AddLogInfoList);
				}
			});
		}else if(1==position){//一卡通挂失补办
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cardApply = new Intent(
							mContext,
							MyEmpCardApplyHintActivity.class);
					// Sends the title and index 1 as extras, while the big-data grid sends index 0
					// to the same activity.
					cardApply.putExtra("title", "一卡通遗失补办");
					cardApply.putExtra("index", 1);
					mContext.startActivity(cardApply);
					// 发送服务器记录并同步log信息
					List<NameValuePair> nameValuePairList2 = setLogInfo(
							"便民平台", "一卡通遗失补办");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList2,
							SystemConstant.AddLogInfoList);
				}
			});
		}else if(2==position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(
							mContext,
							MyEmpCardReApplyActivity.class);
					mContext.startActivity(intent2);
					// 发送服务器记录并同步log信息
					List<NameValuePair> nameValuePairList2 = setLogInfo(
							"便民平台", "岗位培训合格证补办");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList2,
							SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}
	/**
	 * log信息上报服务器
	 * *
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		ArrayList<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		nameValuePairList1.add(new BasicNameValuePair("operationNum",
				"1"));
		// Prefers EM_IDCARD and falls back to personCard when it is null; for example, with
		// EM_IDCARD null and personCard set, personCard is sent. SystemConstant.person must be
		// non-null.
		nameValuePairList1.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD ));
		nameValuePairList1.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME ));
		nameValuePairList1.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList1.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList1;
	}
	/**
	 * 向websvr发送log请求
	 * 
	 */
	public void initDownload(Handler handler,List<NameValuePair> nameValuePairList,String url) {
		// Returns right after start(), so the screen opened above is not held up while the request
		// runs.
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList,url, new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
}
