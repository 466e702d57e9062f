/*
 * Supplies a one-tile grid whose click opens MyEmpTickOpActivity and then records the action on
 * the server. The click path starts the activity and builds a log list with setLogInfo. It then
 * rebuilds the shared SystemConstant.AddLogInfoList URL from SystemConstant.serverPath and passes
 * the list and URL to initDownload, which starts a DownloadThread with the adapter's Handler.
 * getView inflates a cell or reuses one, then sets its icon, label and listener for its position.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MyGridPartyInforAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * The length of this array sets getCount, and imgs must match it index for index or getView
	 * fails with an index error.
	 */
	public String[] img_text = { "政工信息" };

	public int[] imgs = { R.drawable.advice };
	/**
	 * Bound to the Looper of the thread that constructs the adapter; construction on a thread
	 * without a Looper throws.
	 */
	Handler handler = new Handler();

	public MyGridPartyInforAdapter(Context ct) {
		mContext = ct;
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
		// A recycled cell is reused, and only a null one is inflated, with attachToRoot false
		// because the grid attaches it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// In each branch startActivity comes before the logging steps, so an exception while
		// building the log list, for example when SystemConstant.person is null, comes after the
		// screen has already been requested.
		if (position == 0) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, MyEmpTickOpActivity.class);
					mContext.startActivity(intent2);
					 // Module and action text become operatorType and operatorContent in the log
					 // entry.
					 List<NameValuePair>  nameValuePairList = setLogInfo("便民平台", "通勤出差签票");
					 // Rewrites a global on every click from the current serverPath, so a changed
					 // serverPath takes effect on the next click, and any other reader of
					 // AddLogInfoList sees this value.
					 SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
					 initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cardApply= new Intent(mContext,MyEmpCardApplyHintActivity.class);
					// Passes a title string and the int index 1 as extras to the started activity.
					cardApply.putExtra("title", "一卡通遗失补办");
					cardApply.putExtra("index", 1);
					mContext.startActivity(cardApply);
					
					List<NameValuePair>  nameValuePairList = setLogInfo("便民平台", "一卡通遗失补办");
					 SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
					 
					 initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, MyEmpCardReApplyActivity.class);
					mContext.startActivity(intent2);
					 List<NameValuePair>  nameValuePairList = setLogInfo("便民平台", "岗位培训合格证补办");
					 SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
					 initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}
	 
    /**
     * Builds operationNum "1", operator, operatorName, operatorType and operatorContent in that
     * order. Identity and name fall back to personCard and personName only when EM_IDCARD or
     * EM_NAME is null; SystemConstant.person must be non-null.
     */
    public ArrayList<NameValuePair> setLogInfo(String module,String content) {
    	ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",  SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		
		return nameValuePairList;
    }
    
    /**
     * Wraps the Handler both directly and in a DownloadTaskNetObserve, then starts the thread
     * instead of running it inline, so the click handler returns at once.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
    	 DownloadThread downloadThread = new DownloadThread(downloadhandler,
    			 nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));

    	 downloadThread.start();
    }
}
