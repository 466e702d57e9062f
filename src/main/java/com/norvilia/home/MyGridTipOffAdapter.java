/*
 * Shows a four-cell grid of labels and icons, taken from parallel arrays by position. Every cell
 * opens MyEmpCardApplyHintActivity with the same title extra and index 0. Cells are inflated once
 * and then reused, and getView reattaches the click listener on every call. setLogInfo builds
 * operator parameters from SystemConstant.person, and initDownload starts a DownloadThread with a
 * given handler, parameter list and address.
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

import com.dorvarel.activity.MyEmpCardApplyHintActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridTipOffAdapter extends BaseAdapter {

	private Context mContext;
	public MyGridTipOffAdapter(Context c) {
		mContext = c;
	}
	
	/**
	 * getCount reports this array's length, and getView indexes imgs at the same position, so imgs
	 * needs at least as many entries.
	 */
	public String[] img_text = { "信访举报", "问题曝光", "典型案例", "留言板" };
	public int[] imgs = { R.drawable.tip_off, R.drawable.problem_pub, R.drawable.typical_case, R.drawable.submit_advice };
	public int getCount() {
		return img_text.length;
	}
	/**
	 * Returns the boxed position rather than the label.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Created during field initialisation, so the adapter must be built on a thread with a Looper,
	 * as a no-argument Handler requires.
	 */
	public Handler handler = new Handler();
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The listener ignores position, so all four labels lead to the same screen with identical
		// extras.
		convertView.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyEmpCardApplyHintActivity.class);
				intent.putExtra("title", "工作证遗失补办");
				// An int extra, fixed at 0 for every cell.
				intent.putExtra("index", 0);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * 设置日志的信息
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// Five pairs in a fixed order. operator is EM_IDCARD unless that is null, in which case
		// personCard is used, and operatorName falls back from EM_NAME to personName the same way.
		// Throws NullPointerException if SystemConstant.person is null.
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
		// Starts a new DownloadThread per call and does not keep it, so it cannot be joined or
		// cancelled from here.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
