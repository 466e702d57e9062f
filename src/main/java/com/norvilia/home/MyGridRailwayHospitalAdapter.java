/*
 * Backs a three-cell grid that chooses the query type: fixed-point hospitals, fixed-point
 * pharmacies or cross-region platform hospitals. A tap starts MyRailwayHosMedActivity with a
 * moduleName extra. That extra's text matches the module strings MyGridRailwayHosMedInforAdapter
 * compares. The tap then sends a log entry on a background DownloadThread, using the operator data
 * in SystemConstant.person.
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

public class MyGridRailwayHospitalAdapter extends BaseAdapter {

	/**
	 * Parallel arrays indexed by position; getCount follows img_text, so img_sub_text and imgs
	 * must have at least three entries.
	 */
	public String[] img_text = { "定点医院查询", "定点药店查询", "异地平台医院查询" };
	public String[] img_sub_text = { "定点医院查询",  "定点医院查询", "异地平台医院查询" };

	public int[] imgs = { R.drawable.hospi, R.drawable.medic,R.drawable.oth_hospi};
	private Context mContext;
	/**
	 * Created with the constructing thread's Looper, so the adapter must be built on a thread that
	 * has one; log results are posted here.
	 */
	private Handler handler = new Handler();

	public MyGridRailwayHospitalAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int item) {
		// Returns the position as a boxed Integer rather than an item object.
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView is inflated; reused views are rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		
		// The listener is reassigned on each call so a recycled view runs the action for its
		// current position; positions 0 to 2 match the three cells.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
					// This extra is the module value MyRailwayHosMedActivity receives; its exact
					// text matters because the region adapter compares it with equals.
					intent.putExtra("moduleName", "定点医院查询");
					mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "定点医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
				}
			});
		} else if (1 == position) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
					intent.putExtra("moduleName", "定点药店查询");
					mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "定点药店查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
				}
			});
		} else if (2 == position) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
					// The cell reads "异地平台医院查询", but the extra and the log use "异地就医平台医院查询", the
					// text the region adapter tests with contains.
					intent.putExtra("moduleName", "异地就医平台医院查询");
					mContext.startActivity(intent);
					
					// 日志记录
					List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "异地就医平台医院查询");
					// The log URL is rebuilt from serverPath before each send, so a changed
					// serverPath takes effect on the next tap.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
				}
			});
		} 

		return convertView;
	}

	/*
	 * 组装手机日志请求参数，操作人信息取自SystemConstant.person
	 * @param operatorType 操作类型
	 * @param operatorContent 操作内容
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType, String operatorContent) {
		// Builds one log entry of five fields; operationNum is fixed at "1".
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		
		// Falls back from EM_IDCARD and EM_NAME to personCard and personName when null;
		// SystemConstant.person must not be null.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		return nameValuePairList;
	}

	// 开启下载线程提交请求，结果交给handler
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
		// Starts the request on a new thread and returns at once, so the click handler never waits
		// on the network.
		downloadThread.start();
	}
}
