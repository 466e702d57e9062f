/*
 * Supplies the two tiles of the ticket grid, taking icon, title and subtitle from parallel arrays
 * by position. Clicking a tile opens the check-in or query activity and then records the action.
 * setLogInfo builds form pairs from the static SystemConstant.person, the log URL is rebuilt from
 * SystemConstant.serverPath, and initDownload hands both to a DownloadThread together with the
 * adapter's Handler. The log request is started only after startActivity returns.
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

import com.dorvarel.activity.MyEmpTickCheckInActivity;
import com.dorvarel.activity.MyEmpTickQueryActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridTickAdapter extends BaseAdapter {

	//图片上的文字
	public String[] img_text = { "签票申请", "签票查询"
	};
	/**
	 * Parallel to img_text and imgs, with two entries in each. getCount reads img_text, so
	 * position n uses index n of all three arrays.
	 */
	public String[] img_sub_text = { "通勤出差签票申请", "通勤出差签票查询"
	};
	//图片id
	public int[] imgs = { R.drawable.work_ins, R.drawable.work_ins_book};
	//上下文对象引用
	private Context mContext;
	//后台连接；
	Handler handler = new Handler();

	
	//构造方法
	public MyGridTickAdapter(Context context) {
		this.mContext = context;
	}

	// 图片个数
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
		// 1-1 获取对象
		if (convertView == null) {
			// Created only when no recycled view is supplied. Both positions set their own
			// listener, so a reused view never keeps the other tile's action.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}

		// 从BaseViewHolder读取view
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// 1-2 设置显示内容
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// 2-1 位置1监听及事件
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext,MyEmpTickCheckInActivity.class);
					mContext.startActivity(intent2);			   
	                //记录用户行为；
	                List<NameValuePair> nameValuePairList = setLogInfo("便民平台",
	    					"通勤出差签票申请");
	    			// The static log URL is reassigned on every click, so it follows any change to
	    			// serverPath made since the previous click. Other readers of AddLogInfoList
	    			// see this value afterward.
	    			SystemConstant.AddLogInfoList =SystemConstant.serverPath+"/admin/addLogInfoList.do";
	    			// The same Handler goes to the thread and to its DownloadTaskNetObserve. It
	    			// was created with the no-argument constructor when the adapter was built, so
	    			// it is bound to the Looper of the thread that constructed the adapter.
	    			initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);

				}
			});
		}
		// 2-2 位置2监听及事件
		else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext,MyEmpTickQueryActivity.class);
					mContext.startActivity(intent2);
					//记录用户行为；
					List<NameValuePair> nameValuePairList = setLogInfo("便民平台",
					"通勤出差签票查询");
					SystemConstant.AddLogInfoList =SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
	   } 
		// 返回
		return convertView;
	}
	
	 /**
	 * 设置日志数据
	 */
    public ArrayList<NameValuePair> setLogInfo(String module,String content){
    	// Five pairs are sent, and operationNum is fixed at "1". SystemConstant.person must be
    	// set. When EM_IDCARD or EM_NAME is null, personCard or personName is sent instead; for
    	// example, a person with EM_NAME null and personName set is logged under personName.
    	ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
    	nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD == null ?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList;
    }
	
	 /**
		 * 启动后台线程提交数据
		 */
		public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {

		//初始化连接 
			new DownloadThread(downloadhandler,
					nameValuePairList,
					urlString,
					new DownloadTaskNetObserve(downloadhandler)).start();
		}
}
