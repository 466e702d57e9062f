/*
 * Backs a grid of three dues menu tiles whose icon and label come from the parallel imgs and
 * img_text arrays, inflated from the gridpersonalinfor_item_aqjd layout. Every tile, whatever its
 * position, opens MyEmpCardApplyHintActivity with a title extra and index 0. setLogInfo and
 * initDownload build and send an operation-log record in the same way as the other grid adapters.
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

public class MyGridPartyMonManAdapter extends BaseAdapter {
	// 显示名称
	public String[] img_text = { 
			"党费计算", 
			"党费收缴",
			"党费使用"
		};
	// 显示图标
	public int[] imgs = { 
			R.drawable.money_calc,
			R.drawable.money_submit,
			R.drawable.money_use
	 };

	private Context mContext;

	public MyGridPartyMonManAdapter(Context context) {
		this.mContext = context;
	}

	// 菜单项数
	@Override
	public int getCount() {
		// The count comes from img_text, so imgs needs at least three entries or getView throws
		// for the missing positions.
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
			// A recycled tile is reused; only a missing one is inflated.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The listener ignores position, so all three tiles start the same screen; it is set on
		// each bind, replacing any earlier one on a reused tile.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     Intent intent2 = new Intent(mContext, MyEmpCardApplyHintActivity.class);
			     intent2.putExtra("title","工作证遗失补办");
			     // The screen receives index 0 and the fixed title whatever tile was tapped.
			     intent2.putExtra("index",0);
			     mContext.startActivity(intent2);
			}
		});
		return convertView;
	}

	/**
	 * A plain Handler bound to the looper of the thread that builds the adapter; it overrides
	 * nothing, so messages posted to it do nothing here.
	 */
	public Handler handler = new Handler();
	
	 //日志信息
   public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent){
			// Returns a new list of five pairs; operator and operatorName prefer EM_IDCARD and
			// EM_NAME and fall back to personCard and personName when those are null.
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
   	// same handler, and returns at once.
   	DownloadThread downloadThread = new DownloadThread(downloadhandler, setLogInfoList,AddLogInfoList,new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
