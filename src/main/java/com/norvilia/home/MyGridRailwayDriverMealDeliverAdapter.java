/*
 * Backs a one-cell grid. Tapping the cell opens PandoraEntryActivity and then logs the tap by
 * posting a setLogInfo list to SystemConstant.AddLogInfoList on a DownloadThread. Replies reach
 * handler, which toasts the message text for a fixed set of result codes and ignores all other
 * codes. getCount comes from img_text's length, and the three arrays are indexed together by
 * position.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.dcloud.PandoraEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridRailwayDriverMealDeliverAdapter extends BaseAdapter {
	private Context mContext;  
    public String[] img_text = {"机车乘务员送餐"};
    public String[] img_sub_text = {"机车乘务员订餐、送餐"};
    public int[] imgs = {R.drawable.driver_meal};
    
    /**
     * For the listed codes, obj must be a String or the cast throws; any other code is silently
     * ignored.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4 || msg.what == -5 || msg.what == -6
					|| msg.what == 0 || msg.what == -7 || msg.what == -11
					|| msg.what == -12 || msg.what == -13 || msg.what == -14
					|| msg.what == -15 || msg.what == -20 || msg.what == 10) {
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
    public MyGridRailwayDriverMealDeliverAdapter(Context context) {
        mContext = context;  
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

    public View getView(final int position, View convertView, ViewGroup parent) {  
        // Reuses a recycled view when one is given and inflates the shared grid item layout only
        // when none is.
        if(convertView == null)  
            convertView = LayoutInflater.from(mContext).  
                    inflate(R.layout.gridpersonalinfor_item, parent, false);  
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        TextView tv_sub =  BaseViewHolder.get(convertView,R.id.tv_item_textview_sub);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        tv_sub.setText(img_sub_text[position]);
        // The cell gets the same listener whatever its position, since the grid has only one cell.
        convertView.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v){
    			Intent index_personal=new Intent(mContext, PandoraEntryActivity.class);
    			mContext.startActivity(index_personal);
    			List<NameValuePair> nameValuePairList=setLogInfo("便民平台","机车乘务员送餐");
    			// Uses AddLogInfoList exactly as it stands, without rebuilding it from serverPath,
    			// so the URL is whatever another part of the app last stored there.
    			initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
    		}
    	});
        return convertView;  
    }  
    /**
     * Builds five pairs: operationNum fixed at "1", then operator and operatorName, which take the
     * EM_ fields first and fall back to personCard and personName when those are null.
     */
    public ArrayList<NameValuePair> setLogInfo(String module,String content){
		ArrayList<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", 
        		SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", 
        		SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", 
		       module));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", 
    		       content));
		return nameValuePairList;
	}
    
    /**
     * Starts the thread and returns at once without showing a dialog; the results come back only
     * through handler.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
