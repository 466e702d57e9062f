/*
 * Shows a one-cell grid whose cell opens PersonalPartyNoticeActivity and then starts a logging
 * request. Labels and icons come from parallel arrays, read by position. On click, setLogInfo
 * builds the operator parameters, the shared SystemConstant.AddLogInfoList address is rebuilt from
 * serverPath, and initDownload starts a DownloadThread with both and the handler field. That
 * handler is created along with the adapter, so the adapter must be constructed on a thread with a
 * Looper.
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

import com.dorvarel.activity.PersonalPartyNoticeActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridThreePartyAndOneLessonAdapter extends BaseAdapter {
    
    /**
     * A package-private field, passed to every click's DownloadThread and to its
     * DownloadTaskNetObserve.
     */
    Handler handler = new Handler();  
    private Context mContext;
    /**
     * getCount uses this array's length while getView also indexes imgs, so the two arrays must
     * stay the same length.
     */
    public String[] img_text = { "查询个人会议通知"};
    public int[] imgs = { R.drawable.reward };
    public MyGridThreePartyAndOneLessonAdapter(Context c) {
        mContext = c;
    }
    public int getCount() {
        return img_text.length;
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a single cell, the same view may come back here; the listener is assigned again
        // whenever the position is 0.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item_aqjd, parent, false);
        }
    
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        
        // Only position 0 gets a listener, so if img_text gained entries, later cells would keep
        // whatever listener a recycled view already had.
        if(position == 0){
        	convertView.setOnClickListener( new View.OnClickListener(){
    			public void onClick(View v) {
    				Intent intent = new Intent(mContext, PersonalPartyNoticeActivity.class);
    				// This extra value differs from the cell label, so the opened screen receives
    				// this string, not img_text[0].
    				intent.putExtra("moduleName", "会议通知");
    				mContext.startActivity(intent);
    				
    				//记录日志
    				List<NameValuePair> nameValuePairList = setLogInfo("三会一课", "个人会议通知");
    				// Assigned after setLogInfo, which does not read it, and before initDownload,
    				// which is passed it.
    				SystemConstant.AddLogInfoList = 
    						SystemConstant.serverPath +
    						"/admin/addLogInfoList.do";
    				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
    			}
    		});
        }
        
        return convertView;
    }
    /**
	 * 设置日志的信息
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// Five pairs in a fixed order. operator prefers EM_IDCARD and falls back to personCard if
		// it is null, and operatorName prefers EM_NAME over personName. A null
		// SystemConstant.person makes this throw NullPointerException.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", 
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", 
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}
	/**方法描述：后台交互的方法handler:消息接收的句柄
	 */
	public void initDownload(final Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		// Each call creates and starts a separate DownloadThread and keeps no reference to it, so
		// repeated taps start overlapping threads.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
