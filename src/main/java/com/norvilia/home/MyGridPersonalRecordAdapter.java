/*
 * Backs a two-cell grid on a personal-record screen. getCount and getView read three parallel
 * arrays by position, so those arrays must stay the same length. Tapping cell 0 opens
 * MyPersonalInformationActivity, and tapping any other cell opens QuestionnaireActivity with a
 * query URL built from shared SystemConstant state. After launching, each tap builds a log entry
 * with setLogInfo and posts it to addLogInfoList.do through initDownload, which runs on a separate
 * DownloadThread.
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

import com.dorvarel.activity.MyPersonalInformationActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPersonalRecordAdapter extends BaseAdapter {  
    private Context mContext;  
    /**
     * Parallel to img_sub_text and imgs: position indexes all three, and getCount uses only this
     * array's length, so a new cell needs an entry in each.
     */
    public String[] img_text = {"个人信息","个人奖惩"};
    public String[] img_sub_text = {"个人基本信息","个人奖惩信息"};
    public int[] imgs = {R.drawable.person_infor,R.drawable.person_awd};
    
    /**
     * A plain Handler with no handleMessage override, so any message the log thread sends back to
     * it is dropped.
     */
    Handler handler = new Handler();
	 public MyGridPersonalRecordAdapter(Context context) {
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
	        // Recycled views are reused as they are, and a new one is inflated only when none is
	        // passed in; attachToRoot is false because the grid adds the view itself.
	        if(convertView == null)  
	        	convertView = LayoutInflater.from(mContext).  
	                    inflate(R.layout.gridpersonalinfor_item, parent, false);  
	        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
	        TextView tv_sub =  BaseViewHolder.get(convertView,R.id.tv_item_textview_sub);
	        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
	        iv.setBackgroundResource(imgs[position]);
	        tv.setText(img_text[position]);
	        tv_sub.setText(img_sub_text[position]);
	        // The listener is set again on every getView call because a recycled view may still
	        // carry the listener from another position.
	        if(position == 0){
	        	convertView.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v){
	    			Intent intent=new Intent(mContext, MyPersonalInformationActivity.class);
	    			mContext.startActivity(intent);
	    			List<NameValuePair> nameValuePairList=setLogInfo("个人中心","个人信息");
	    			// The log URL is rebuilt from serverPath on each tap, so a later change to
	    			// serverPath takes effect on the next tap.
	    			SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";	    			
	    			initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);	    			
	    		}
	    	});
	        }else{
	        	convertView.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v){	    			
	    			SystemConstant.QueryWRInfo=SystemConstant.serverPath+"/mobile/queryWRInfo.do";
	    			// idCard prefers personCard and falls back to EM_IDCARD, the reverse of the
	    			// order setLogInfo uses; for example, serverPath S, personCard null, EM_IDCARD
	    			// X and sid Y give S/mobile/queryWRInfo.do?idCard=X&sid=Y.
	    			String path=SystemConstant.QueryWRInfo+"?idCard="
                			+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)
                			+"&sid="+SystemConstant.person.sid;
	    			Intent commInfor=new Intent(mContext, QuestionnaireActivity.class);
					commInfor.putExtra("path", path);
					mContext.startActivity(commInfor);
	    			List<NameValuePair> nameValuePairList=setLogInfo("个人中心","个人奖惩");
	    			SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";	    			
	    			initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);	
	    		}
	    	});
	        	
	        }
	        return convertView;  
	    }  
	    
    /**
     * Returns a fresh list of five pairs with operationNum fixed at "1". operator and operatorName
     * take the EM_ fields first and fall back to personCard and personName when those are null;
     * module and content fill operatorType and operatorContent.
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
	     * Starts the thread and returns at once without waiting, so the tap handler never blocks
	     * on the log request.
	     */
	    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
			DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList, urlString,
					new DownloadTaskNetObserve(downloadhandler));
			downloadThread.start();
		}
}
