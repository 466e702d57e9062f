/*
 * Shows four cells from parallel label and icon arrays, and for positions 0 to 2 attaches a click
 * handler that opens MyRailwayHosMedActivity with a different moduleName and then logs the visit.
 * Logging takes two steps: setLogInfo turns a module type and content into a five-entry parameter
 * list tied to the current SystemConstant.person. initDownload then passes that list, the log URL
 * and this adapter's handler to a new DownloadThread and starts it. The log URL is rebuilt from
 * SystemConstant.serverPath on every click and stored in the shared SystemConstant.AddLogInfoList.
 * Position 3 is drawn but gets no handler in getView.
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

import com.dorvarel.activity.MyRailwayHosMedActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyActivityAdapter extends BaseAdapter{

	/** 上下文本*/
	private Context mContext;
	/** 功能界面*/
	public String[] img_text = { "创岗建区", "立项攻关", "突击奉献", "品牌创建"};
	/** 图标*/
	public int[] imgs = { R.drawable.construction, R.drawable.project, R.drawable.contribute, R.drawable.brand };
	
	/**
	 * Private and passed to every initDownload call from the click handlers; built with the
	 * no-argument constructor, so it uses the Looper of the thread that creates the adapter.
	 */
	private Handler handler = new Handler();
	
	public MyGridPartyActivityAdapter(Context mContext) {
		super();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// Icon and label are set on each bind, since a recycled convertView carries the previous
		// position's content.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		if(0==position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
					intent.putExtra("moduleName", "定点医院查询");
					mContext.startActivity(intent);
					// Built after startActivity at click time, so the entry records whoever is in
					// SystemConstant.person when the cell is tapped; the content string matches
					// the moduleName extra above.
					List<NameValuePair> regItems = setLogInfo("民生实事","定点医院查询");
					// serverPath is read fresh on each click, so if it changes, the next log goes
					// to the new address.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					// Each tap starts its own DownloadThread, so three quick taps start three.
					initDownload(handler,regItems,SystemConstant.AddLogInfoList);
				}
			});
		}else if(1 == position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
					intent.putExtra("moduleName", "定点药店查询");
					mContext.startActivity(intent);
					List<NameValuePair> regItems = setLogInfo("民生实事","定点药店查询");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler,regItems,SystemConstant.AddLogInfoList);
				}
			});
		}else if(2 == position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
					intent.putExtra("moduleName", "异地就医平台医院查询");
					mContext.startActivity(intent);
					List<NameValuePair> regItems = setLogInfo("民生实事","异地就医平台医院查询");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler,regItems,SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}
	public ArrayList<NameValuePair> setLogInfo(String moduleName,String moduleContent){
		// Entries go in this order: operationNum, operator, operatorName, operatorType,
		// operatorContent. For example, setLogInfo("民生实事","定点药店查询") puts those two strings into
		// the last two entries.
		ArrayList<NameValuePair> regItems = new ArrayList<NameValuePair> ();
		regItems.add(new BasicNameValuePair("operationNum", "1"));
		// Falls back to personCard only when EM_IDCARD is null, so an empty EM_IDCARD is kept as
		// is. SystemConstant.person must not be null here.
		regItems.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		regItems.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		regItems.add(new BasicNameValuePair("operatorType", moduleName));
		regItems.add(new BasicNameValuePair("operatorContent", moduleContent));
		return regItems;
	}
	
	public void initDownload(Handler handler,List<NameValuePair> list,String addLogInfoList){
		// DownloadTaskNetObserve gets the same handler as the thread.
		DownloadThread downloadthread = new DownloadThread(handler,list,addLogInfoList,new DownloadTaskNetObserve(handler));
		downloadthread.start();
	}
}
