/*
 * Backs a three-cell grid of regions (Sichuan, Chongqing, Guizhou), and the module string picks
 * what each cell opens. A tap on a region either starts a list activity or, for Chongqing outside
 * the cross-region query, shows a notice dialog. When an activity is started, it gets a title and
 * a query URL as extras. The URL is first written into a static SystemConstant field built from
 * serverPath. Each tap then builds a log entry from SystemConstant.person and sends it on a
 * background DownloadThread, whose result comes back through the adapter's handler.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dyr.custom.CustomDialog;
import com.dorvarel.activity.RailwayHospiMedicineActivity;
import com.dorvarel.activity.RailwayHospiMedicineGZActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按地区（四川、重庆、贵州）进入定点医院、定点药店及异地就医平台医院查询的九宫格
 */
public class MyGridRailwayHosMedInforAdapter extends BaseAdapter {

	/**
	 * img_text, img_sub_text and imgs are parallel arrays indexed by grid position; getCount uses
	 * img_text's length (3), so the other two must be at least that long or getView goes out of
	 * range.
	 */
	public String[] img_text = { "四川地区", "重庆地区", "贵州地区" };
	public String[] img_sub_text = { "定点医院", "定点药店", "定点药店" };

	public int[] imgs = { R.drawable.chengdu, R.drawable.chongqing, R.drawable.guiyang };
	private Context mContext;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be created on a thread with a Looper, normally the UI thread; log results are
	 * delivered to it.
	 */
	private Handler handler = new Handler();
	/**
	 * Read on every tap with equals or contains, so a null module throws NullPointerException when
	 * a cell is clicked rather than at construction.
	 */
	public String module;

	public MyGridRailwayHosMedInforAdapter(Context context, String module) {
		mContext = context;
		this.module = module;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int item) {
		// Returns the position itself, boxed as an Integer, not a data object.
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled view to reuse; a reused view keeps its
		// children, which are looked up again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// A new listener is set on every call, so a recycled view takes on the action for its
		// current position; positions 0 to 2 cover every cell that getCount reports.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Exact match: any module other than the hospital or pharmacy string,
					// including the cross-region one, falls to the last branch.
					if (module.equals("定点医院查询") ) {
						Intent intent = new Intent(mContext, RailwayHospiMedicineActivity.class);
						intent.putExtra("title", "四川地区定点医院");
						// The static URL is rebuilt from serverPath on each tap, so it follows the
						// current serverPath, and other readers of this field see the last value
						// written.
						SystemConstant.QueryHospitalSC = SystemConstant.serverPath + "/mobile/queryHospitalSC.do";
						intent.putExtra("path", SystemConstant.QueryHospitalSC);
						// Navigation happens before the log call, and the log runs on its own
						// thread, so logging does not hold up the screen change.
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "四川地区定点医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
					} else if (module.equals("定点药店查询")) {
						Intent intent = new Intent(mContext, RailwayHospiMedicineActivity.class);
						intent.putExtra("title", "四川地区定点药店");
						SystemConstant.QueryPharmacySC = SystemConstant.serverPath + "/mobile/queryPharmacySC.do";
						intent.putExtra("path", SystemConstant.QueryPharmacySC);
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "四川地区定点药店查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
					} else {
						Intent intent = new Intent(mContext, RailwayHospiMedicineActivity.class);
						intent.putExtra("title", "四川地区异地就医平台医院");
						// The province rides in the query string, so one endpoint serves all three
						// regions; here the value is 四川省.
						SystemConstant.QueryHospitalYD = SystemConstant.serverPath + "/mobile/queryHospitalYD.do"+ "?province=" + "四川省";
						intent.putExtra("path", SystemConstant.QueryHospitalYD);
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "四川地区异地就医平台医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// contains rather than equals, so any module text holding the cross-region
					// phrase opens the Chongqing list; every other module shows the notice dialog
					// and starts no activity.
					if (module.contains("异地就医平台医院查询") ) {
						Intent intent = new Intent(mContext, RailwayHospiMedicineActivity.class);
						intent.putExtra("title", "重庆地区异地就医平台医院");
						SystemConstant.QueryHospitalYD = SystemConstant.serverPath + "/mobile/queryHospitalYD.do"+ "?province=" + "重庆市";
						intent.putExtra("path", SystemConstant.QueryHospitalYD);
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "重庆地区异地就医平台医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
					} else {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								mContext);
						builder.setMessage("重庆市实行全市统筹，所有市社保联网医院和药店均可刷卡就医");

						builder.setTitle("温馨提示");

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The only button just closes the dialog; the log entry
										// below is sent whether or not the user has dismissed it.
										dialog.dismiss();
									}
								});

						builder.create().show();
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "重庆地区" + module);
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (module.equals("定点医院查询") ) {
						// Guizhou hospital and pharmacy lists use RailwayHospiMedicineGZActivity,
						// while the cross-region case below uses the shared
						// RailwayHospiMedicineActivity with province 贵州省.
						Intent intent = new Intent(mContext, RailwayHospiMedicineGZActivity.class);
						SystemConstant.QueryHospitalGZ = SystemConstant.serverPath+ "/mobile/queryHospitalGZ.do";
						intent.putExtra("path", SystemConstant.QueryHospitalGZ);
						intent.putExtra("title", "贵州地区定点医院");
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "贵州地区定点医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
					} else if (module.equals("定点药店查询")) {
						Intent intent = new Intent(mContext, RailwayHospiMedicineGZActivity.class);
						SystemConstant.QueryPharmacyGZ = SystemConstant.serverPath + "/mobile/queryPharmacyGZ.do";
						intent.putExtra("path", SystemConstant.QueryPharmacyGZ);
						intent.putExtra("title", "贵州地区定点药店");
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "贵州地区定点药店查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
					} else {
						Intent intent = new Intent(mContext, RailwayHospiMedicineActivity.class);
						intent.putExtra("title", "贵州地区异地就医平台医院");
						SystemConstant.QueryHospitalYD = SystemConstant.serverPath + "/mobile/queryHospitalYD.do"+ "?province=" + "贵州省";
						intent.putExtra("path", SystemConstant.QueryHospitalYD);
						mContext.startActivity(intent);
						
						// 日志记录
						List<NameValuePair> nameValuePairList = setLogInfo("民生实事", "贵州地区异地就医平台医院查询");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						
					}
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
		// Five form fields make up one log entry; operationNum is always "1".
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		
		// Prefers EM_IDCARD and EM_NAME, falling back to personCard and personName when they are
		// null; SystemConstant.person itself must be set or this throws NullPointerException.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		return nameValuePairList;
	}

	// 开启下载线程提交请求，结果交给handler
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		// The same handler goes to DownloadThread directly and inside DownloadTaskNetObserve;
		// start returns at once, so callers never wait for the request.
		DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
