/*
 * A grid adapter with two tiles that open BrowserActivity on the same external page and upload an
 * operation-log entry on a DownloadThread. The tiles differ only in the title extra, the log
 * content and the Type query value (2 or 1). The user identifier and the Type are each
 * AES-encrypted through EncryptUtils before they are appended. The handler given to the uploads is
 * a plain Handler, so replies posted to it are ignored.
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
import com.widget.util.EncryptUtils;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridMaterialQueryAdapter extends BaseAdapter {

	
	/**
	 * Parallel to imgs by position. Its length sets getCount.
	 */
	public String[] img_text = { "沿线生活物资配送","土特产超市"};

	public int[] imgs = { R.drawable.material,R.drawable.service_cul};
	
	private Context mContext;
	
	/**
	 * A default Handler with no overridden handleMessage, so upload messages reach nothing here.
	 */
	Handler handler = new Handler();
	
	public MyGridMaterialQueryAdapter(Context mContext) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates only when no recycled cell is supplied, then rebinds text, image and listener
		// for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
			
			//沿线生活物资配送
			if(position == 0)
			{
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//组织url
				    	SystemConstant.MaterialInfor = "http://203.0.113.10:9802/LMDS/app/main.html";
						String webUrlString = SystemConstant.MaterialInfor;
						try {
							// Unlike the log entry, personCard is preferred here, with EM_IDCARD
							// as the fallback. If either encryption throws, the stack trace is
							// printed and webUrlString stays the bare page URL with no parameters.
							webUrlString = SystemConstant.MaterialInfor + "?UserPID=" + EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null?SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard)
									   + "&Type="+EncryptUtils.aesEncrypt(String.valueOf(2));
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	
						Intent intent = new Intent(mContext,BrowserActivity.class);  
					    intent.putExtra("path", webUrlString);  
					    // The title extra carries the tile label for BrowserActivity to display.
					    intent.putExtra("title","沿线生活物资配送");  
					    mContext.startActivity(intent);	
					    
					    //添加记录条目
					    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					    // The log uses module "便民平台" and the tile label as content, so each tile
					    // is recorded separately.
					    List<NameValuePair> nameValuePairList = setLogInfo("便民平台","沿线生活物资配送");
						initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
					}
				});
			}
			//土特产超市
			else if(position == 1)
			{
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//组织url
				    	SystemConstant.MaterialInfor = "http://203.0.113.10:9802/LMDS/app/main.html";
						String webUrlString = SystemConstant.MaterialInfor;
						try {
							// The same as the first tile except that Type encrypts "1" instead of
							// "2". The same fallback to the bare URL applies on failure.
							webUrlString = SystemConstant.MaterialInfor + "?UserPID=" + EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null?SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard)
									       + "&Type="+EncryptUtils.aesEncrypt(String.valueOf(1));
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	
						Intent intent = new Intent(mContext,BrowserActivity.class);  
					    intent.putExtra("path", webUrlString);  
					    intent.putExtra("title","土特产超市");  
					    mContext.startActivity(intent);	
					    
					    //添加记录条目
					    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					    List<NameValuePair> nameValuePairList = setLogInfo("便民平台","土特产超市");
						initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
					}
				});
			}
			
		    
		return convertView;
    }
	
	/**
	 * 设置添加记录条目的内容
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		// operator prefers EM_IDCARD and falls back to personCard, the reverse of the order used
		// for UserPID above.
		nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME)));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		
		
		return nameValuePairList;
	}
	
	/**
	 * 上传记录条目
	 */
	public void initDownload(Handler handler,List<NameValuePair> nameValuePairList,String urlString)
	{
        // The same handler is given to the thread and its observer, and the thread starts at once
        // without being tracked or joined.
        DownloadThread downloadThread = new DownloadThread(handler, nameValuePairList, urlString, new DownloadTaskNetObserve(handler));
        
        downloadThread.start();
	}

}
