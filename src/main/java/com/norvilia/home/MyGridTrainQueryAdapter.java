/*
 * Shows a one-cell grid whose cell opens TrainListActivity and then starts a logging request.
 * getView inflates or reuses the cell, fills in the label and icon by position, and attaches the
 * listener for position 0. On click, setLogInfo builds the operator parameters, the shared
 * SystemConstant.AddLogInfoList address is rebuilt from serverPath, and initDownload starts a
 * DownloadThread with them and the handler field. That Handler is created with the adapter, so the
 * adapter must be built on a thread with a Looper.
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

import com.dorvarel.activity.TrainListActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridTrainQueryAdapter extends BaseAdapter {
    
    private Context mContext;  
    /**
     * getCount uses this length and getView indexes imgs at the same position, so the two arrays
     * must stay the same length.
     */
    public String[] img_text = { "培训记录"};
    public int[] imgs = { R.drawable.train_query };
    
    /**
     * A package-private field, passed to each click's DownloadThread and observer.
     */
    Handler handler = new Handler();
    public MyGridTrainQueryAdapter(Context c) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item_new, parent, false);
        }
    
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        
        // With one label, position is 0; if more labels were added, later cells would keep
        // whatever listener a recycled view carried.
        if(position == 0){
        	convertView.setOnClickListener( new View.OnClickListener(){
    			public void onClick(View v) {
    				Intent intent = new Intent(mContext, TrainListActivity.class);
    				// No extras are attached to this Intent.
    				mContext.startActivity(intent);
    				
    				// Arguments map to operatorType and operatorContent, in that order.
    				List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂", "培训记录");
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
		// Five pairs in a fixed order. operator is EM_IDCARD, or personCard if that is null, and
		// operatorName is EM_NAME, or personName if that is null. SystemConstant.person must be
		// non-null.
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
		// Starts a new DownloadThread per call without keeping it, so it cannot be waited on or
		// cancelled here.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
