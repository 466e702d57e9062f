/*
 * Backs a grid of two tiles, each pairing the label in img_text with the drawable in imgs at the
 * same index. getView fills a new or recycled cell and attaches a click action chosen by position.
 * A click builds a page address carrying the user's identifier and a type code, both passed
 * through EncryptUtils.aesEncrypt, and opens BrowserActivity with it. It then reports the action
 * through setLogInfo and initDownload. Every click reads SystemConstant.person, which must be set
 * beforehand.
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

public class MyGridMaterialQueryPartyAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * getCount uses this array's length, so imgs needs at least as many entries or getView throws
	 * for the last positions.
	 */
	public String[] img_text = { "沿线生活物资配送", "土特产超市"  };
	public int[] imgs = { R.drawable.material,  R.drawable.service_cul };
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be constructed on a thread that has one, normally the UI thread.
	 */
	Handler handler = new Handler();

	public MyGridMaterialQueryPartyAdapter(Context context) {
		mContext = context;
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
		// A non-null convertView is a recycled cell, so everything below must be set again on
		// every call.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
			
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The branches cover positions 0 and 1, all that getCount allows, so a recycled cell
		// always gets its listener replaced; a tile added without a branch would keep the previous
		// tile's click action.
		if (position == 0) {
			//沿线生活物资配送
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SystemConstant.MaterialInfor=
							"http://203.0.113.10:9802/LMDS/app/main.html";
					
					String webUrlString = SystemConstant.MaterialInfor;
					try {
						// If either encryption throws, this assignment is skipped and the page
						// opens with the bare address and no query. The identifier prefers
						// personCard and falls back to EM_IDCARD, the reverse of setLogInfo; Type
						// is 2 here and 1 for the other tile.
						webUrlString = SystemConstant.MaterialInfor + "?UserPID="
								+ EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard) + "&Type=" + EncryptUtils.aesEncrypt(String.valueOf(2));
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title", "沿线生活物资配送");
					mContext.startActivity(intent2);
					// The log address is rebuilt from serverPath on each click, so a change to
					// serverPath applies to the next upload.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "沿线生活物资配送");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}
		else if (position == 1){
			//土特产超市
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SystemConstant.MaterialInforMore=
							"http://portal.example/PAY_SALE/SHWZ/main.html";
					
					String webUrlString = SystemConstant.MaterialInforMore;
					try {
						webUrlString = SystemConstant.MaterialInforMore + "?UserPID="
								+ EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard) + "&Type=" + EncryptUtils.aesEncrypt(String.valueOf(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title", "土特产超市");
					mContext.startActivity(intent2);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "土特产超市");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
				
			});
		}
		
		return convertView;
	}
	
	/**
	 * 封装上传系统日志参数
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content)
	{
		// Five pairs in a fixed order: operationNum is always "1"; operator and operatorName
		// prefer the EM_ fields and fall back to personCard and personName when those are null;
		// the arguments fill operatorType and operatorContent.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(
				new BasicNameValuePair("operator",  SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(
				new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(
				new BasicNameValuePair("operatorType", module));		
		nameValuePairList.add(
				new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}
	
	/**
	 * 上传系统日志
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString)
	{
		// A new DownloadThread is built and started on every call, given the handler both directly
		// and wrapped in a DownloadTaskNetObserve; the adapter keeps no reference to it.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
}
