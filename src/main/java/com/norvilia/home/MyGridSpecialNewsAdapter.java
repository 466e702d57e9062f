/*
 * Shows a two-cell grid whose labels and drawable backgrounds come from two parallel arrays, read
 * by position. getView inflates a cell or reuses one, fills it in, and attaches a click listener
 * chosen by position. Each click opens HealthyKnowledgeActivity with a moduleName extra. It then
 * rebuilds the shared SystemConstant.AddLogInfoList address and passes the parameters from
 * setLogInfo, with that address and the handler field, to initDownload. A no-argument Handler
 * binds to the constructing thread's Looper, so the adapter must be created on a thread that has
 * one.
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
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridSpecialNewsAdapter extends BaseAdapter {
    
    private Handler handler = new Handler();  
    private Context mContext;
    /**
     * getView reads img_text and imgs at the same index, but getCount counts only img_text, so
     * imgs must be at least as long or getView throws ArrayIndexOutOfBoundsException.
     */
    public String[] img_text = { "政工调研", "政工信息" };
    public int[] imgs =         { R.drawable.culture, R.drawable.study_help };
    public MyGridSpecialNewsAdapter(Context c) {
        mContext = c;
    }
    public int getCount() {
        return img_text.length;
    }
    /**
     * Returns the boxed position, not the label, so callers that need the text must index img_text
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell skips inflation and keeps its old listener until the branch below
        // replaces it; positions 0 and 1 both set one, so neither cell keeps a stale listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item_new, parent, false);
        }
    
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        if(position == 0){
        	convertView.setOnClickListener( new View.OnClickListener(){
    			public void onClick(View v) {
    				Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
    				// The extra repeats the label of cell 0.
    				intent.putExtra("moduleName", "政工调研");
    				mContext.startActivity(intent);
    				// Rebuilt from serverPath on every tap, before initDownload reads it, so a
    				// changed serverPath is picked up on the next click.
    				SystemConstant.AddLogInfoList = 
    						SystemConstant.serverPath +
    						"/admin/addLogInfoList.do";
    				// The first argument becomes operatorType and the second operatorContent.
    				List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传", "政工调研");
    				initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
    			}
    		});
        }else if(1 == position){
        	convertView.setOnClickListener( new View.OnClickListener(){
    			public void onClick(View v) {
    				Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
    				intent.putExtra("moduleName", "政工信息");
    				mContext.startActivity(intent);
    				SystemConstant.AddLogInfoList = 
    						SystemConstant.serverPath +
    						"/admin/addLogInfoList.do";
    				List<NameValuePair> nameValuePairList = setLogInfo("新闻宣传", "政工信息");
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
		// Builds five pairs in a fixed order. operator takes EM_IDCARD and falls back to
		// personCard when it is null, and operatorName prefers EM_NAME over personName. For
		// example, EM_IDCARD null and personCard "A1" give operator "A1". SystemConstant.person
		// itself must be non-null, or this throws NullPointerException.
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
		// Makes a new DownloadThread on each call and starts it without keeping a reference, so
		// nothing here can wait on it or cancel it, and each tap starts another one.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
