/*
 * Shows a single grid tile, taking its label and image from parallel arrays. A click opens
 * BrowserActivity on a page URL built from SystemConstant.serverPath and the logged-in person's ID
 * card and sid, then posts a usage-log record on a new background thread. setLogInfo builds the
 * log form fields, and initDownload hands them to a DownloadThread together with the adapter's
 * Handler. That Handler is created in the constructor, so it is bound to the thread that builds
 * the adapter. It has no handleMessage override, so replies to the log request are not acted on
 * here.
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

import com.example.test_webview_demo.BrowserActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyNewsAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Shared by every tile click as the reply target of the log request; it is never replaced
	 * after construction.
	 */
	public Handler handler;
	public MyGridPartyNewsAdapter (Context context){
		this.mContext=context;
		handler = new Handler();
	}
	
    /**
     * img_text and imgs are read at the same index in getView, and getCount uses only img_text's
     * length, so adding a label without an image makes getView throw
     * ArrayIndexOutOfBoundsException.
     */
    public String[] img_text = {  "舆情指数"};  
    public int[] imgs = {R.drawable.consensus_data};
    
    @Override  
    public int getCount(){  
                return img_text.length;  
    }
    @Override  
    public Object getItem(int position) {  
                // Returns the position itself, not a data object, so callers of getItem get an
                // Integer.
                return position;  
    }  
    @Override  
    public long getItemId(int position) {
                return position;  
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;  
        // Inflates only when the list gives no view to recycle; a recycled view is re-bound below
        // with the data for the new position.
        if(convertView == null){  
              LayoutInflater inflater = LayoutInflater.from(mContext);  
              view = inflater.inflate(R.layout.gridpersonalinfor_item_new, parent,false);  
        }  
         TextView tv = BaseViewHolder.get(view, R.id.tv_item_textview);  
         ImageView iv = BaseViewHolder.get(view, R.id.iv_item_image);  
         iv.setBackgroundResource(imgs[position]);
         tv.setText(img_text[position]);  
         // A new listener is set on every bind and replaces any listener left on a recycled view.
         view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BrowserActivity.class);  
				
				// The endpoint is rebuilt from serverPath on every click, so it follows any change
				// to serverPath made since the adapter was created.
				SystemConstant.QueryyqEcharts =SystemConstant.serverPath
												+"/ios/yqEcharts.do";
				
				// idCard prefers personCard and falls back to EM_IDCARD when personCard is null;
				// for example, with personCard null and EM_IDCARD "X" the query is
				// "?idCard=X&sid=" followed by the sid.
				String url=SystemConstant.QueryyqEcharts+"?idCard="+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)
				+"&sid="+SystemConstant.person.sid;
				
				intent.putExtra("path", url);  
			    intent.putExtra("title", "舆情指数");
	            mContext.startActivity(intent); 
	            //---------------------记录日志-----------------------
	            SystemConstant.AddLogInfoList =SystemConstant.serverPath
	            								+"/admin/addLogInfoList.do";

	    		// The log is sent after startActivity, so the browser page opens whether or not
	    		// the log request succeeds.
	    		List<NameValuePair> nameValuePairList=setLogInfo("党建大数据", "舆情指数");
	    		initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
			}
		});
	                 
	    return view;  
    }
    
    /**
	 * 日志
	 * @param typeManage
	 * @param title
	 */
	public ArrayList<NameValuePair> setLogInfo(String typeManage,String title) {
		
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));//操作内容条数
		// operator prefers EM_IDCARD and falls back to personCard, which is the reverse of the
		// order used for idCard in getView.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));//当前登录人员身份证号
		// operatorName follows the same rule, taking EM_NAME unless it is null and personName
		// otherwise.
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));//当前登录人员姓名
		nameValuePairList.add(new BasicNameValuePair("operatorType",typeManage));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",title));
		
		return nameValuePairList;
	}
	
	/**
	 * 日志
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler, 
			List<NameValuePair> nameValuePairList,String urlString){
		// Each call builds and starts a new DownloadThread, passing the handler both directly and
		// wrapped in DownloadTaskNetObserve; no reference to the thread is kept.
		DownloadThread downloadThread = new DownloadThread(
				downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
