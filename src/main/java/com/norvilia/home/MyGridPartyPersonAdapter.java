/*
 * Backs a four-tile grid: getCount comes from img_text, and getView inflates or reuses a row, sets
 * its label and icon by position, then attaches the click action for that position. Positions 0
 * and 1 open BrowserActivity on a page URL with idCard and sid query parameters, then post a usage
 * record through setLogInfo and initDownload. Position 2 opens BrowserActivity without logging,
 * and position 3 opens HelpAndRescueActivity. Every action reads and writes static SystemConstant
 * fields at click time, so the person data there must be filled before a tap.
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
import com.dorvarel.activity.HelpAndRescueActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyPersonAdapter extends BaseAdapter {

	/**
	 * Labels and icon ids are matched by index, so both arrays must keep the same length and
	 * order: getCount reads img_text, but getView indexes imgs with the same position.
	 */
	public String[] img_text = { "生活物资配送", "机车乘务员送餐", "帮扶救助", "健康指数" };
	public int[] imgs = {R.drawable.person_data, R.drawable.driver_meal, R.drawable.med_info, R.drawable.healthy_exam};
	/**
	 * Handler given to every logging thread; built with the no-argument constructor, it binds to
	 * the looper of the thread that constructs the adapter.
	 */
	public Handler handler = new Handler();
	private Context mContext;
	public MyGridPartyPersonAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the boxed position itself, not a data object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row may come from another position, so the text, icon and listener below are
		// set on every call to overwrite what it carried.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		// Positions 0 to 3 each set a listener, so a reused row never keeps another tile's action.
		if(position == 0){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					// Writes the shared static URL just before reading it, so the page address
					// does not depend on earlier setup.
					SystemConstant.QueryWMZS = "http://203.0.113.10:9802/LMDS/shwz/wmzs.html";
					// idCard prefers personCard and falls back to EM_IDCARD when it is null; e.g.
					// personCard null, EM_IDCARD "A1", sid "s9" gives "...?idCard=A1&sid=s9".
					String webUrlString = SystemConstant.QueryWMZS + "?idCard="
							+ (SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard) 
							+ "&sid=" + SystemConstant.person.sid;
					intent.putExtra("path", webUrlString);
					intent.putExtra("title", "为民指数");
					mContext.startActivity(intent);
					
					//日志统计
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("党建大数据","为民指数");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}else if(position == 1){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					SystemConstant.QueryJCCWYSC = "http://203.0.113.10:9802/LMDS/jcsc/index.html";
					String webUrlString = SystemConstant.QueryJCCWYSC + "?idCard="
							+ (SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard) 
							+ "&sid=" + SystemConstant.person.sid;
					intent.putExtra("path", webUrlString);
					intent.putExtra("title", "为民指数");
					mContext.startActivity(intent);
					
					//日志统计
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("党建大数据","为民指数");
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
		}else if(position == 2){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					// Unlike positions 0 and 1, this tile opens its page without posting a usage
					// record.
					SystemConstant.QueryHelp = "http://203.0.113.10:9802/LMDS/shwz/bfjzwmzs.jpg";
					String webUrlString = SystemConstant.QueryHelp + "?idCard="
							+ (SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard) 
							+ "&sid=" + SystemConstant.person.sid;
					intent.putExtra("path", webUrlString);
					intent.putExtra("title", "帮扶救助");
					mContext.startActivity(intent);
				}
			});
		}else if(position == 3){
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HelpAndRescueActivity.class);
					// Passes the static HealthyEmployee value as read at click time, along with
					// the module label.
					intent.putExtra("imagePath", SystemConstant.HealthyEmployee);
					intent.putExtra("moduleName", "健康指数");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Builds the form fields for one usage record, in insertion order. operationNum is always "1".
	 * operator prefers EM_IDCARD over personCard, the opposite order from the idCard query
	 * parameter above, and operatorName prefers EM_NAME over personName.
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent) {
		// values 参数
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		return nameValuePairList;
	}
	
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String UrlString) {
		// Starts a new thread on every call; the thread and its observer share the same handler.
		new DownloadThread(downloadhandler, nameValuePairList, UrlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
	
}
