/*
 * Backs a grid of two dues tiles whose icon and label come from the parallel imgs and img_text
 * arrays. Both tiles open MyPartyMonManActivity with no extras. handler shows the String in obj as
 * a Toast for a fixed set of status codes and ignores the others. setLogInfo and initDownload
 * build an operation-log record from SystemConstant.person and hand it to a DownloadThread.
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

import com.dorvarel.activity.MyPartyMonManActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyMoneyAdapter extends BaseAdapter {
	// 显示名称
	public String[] img_text = { 
			"会费收缴", 
			"会费使用"
		};
	// 显示图标
	public int[] imgs = { 
			R.drawable.money_submit,
			R.drawable.money_use
	 };

	private Context mContext;

	public MyGridPartyMoneyAdapter(Context context) {
		this.mContext = context;
	}

	// 菜单项数
	@Override
	public int getCount() {
		// The count comes from img_text, so imgs must keep at least two entries or getView throws
		// for the extra position.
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
			// A recycled tile is reused and only a missing one is inflated, here from the
			// gridpersonalinfor_item_new layout.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The listener is the same for both positions and is set again on each bind, so a reused
		// tile keeps the right action.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   Intent index_personal = new Intent(mContext,MyPartyMonManActivity.class);
			   mContext.startActivity(index_personal);
			}
		});
		return convertView;
	}

	/**
	 * A Handler created without a Looper binds to the looper of the thread that builds the
	 * adapter, so its Toasts run there.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Codes -20, -15 to -11, -7 to -1, 0 and 10 show a Toast; for example, what -3 with
			// obj "x" shows "x", while what 19 is ignored.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4
					|| msg.what == -5 || msg.what == -6 || msg.what == 0
					|| msg.what == -7 || msg.what == -11 || msg.what == -12
					|| msg.what == -13 || msg.what == -14 || msg.what == -15
					|| msg.what == -20 || msg.what == 10) 
			{
				// For the listed codes obj must be a String; any other type throws
				// ClassCastException here.
				String messageString = (String) msg.obj;
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	 //日志信息
   public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent){
			// Returns a new list of five pairs; operator uses EM_IDCARD, or personCard when it is
			// null, and operatorName uses EM_NAME, or personName.
			ArrayList<NameValuePair> setLogInfoList = new ArrayList<NameValuePair>();
			setLogInfoList.add(new BasicNameValuePair("operationNum","1"));
			setLogInfoList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null ?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
			setLogInfoList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null ?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
			setLogInfoList.add(new BasicNameValuePair("operatorType",operatorType));
			setLogInfoList.add(new BasicNameValuePair("operatorContent",operatorContent));
			return setLogInfoList;
	 }
   public void initDownload(Handler downloadhandler, List<NameValuePair> setLogInfoList, String AddLogInfoList){
   	// Starts a DownloadThread with the handler, pairs, URL and a DownloadTaskNetObserve on the
   	// same handler, and returns without waiting for it.
   	DownloadThread downloadThread = new DownloadThread(downloadhandler, setLogInfoList,AddLogInfoList,new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
