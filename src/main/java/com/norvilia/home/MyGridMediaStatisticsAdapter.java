/*
 * Backs a two-tile grid whose labels and drawables come from the parallel arrays img_text and
 * imgs. getView fills a new or recycled cell by position and gives every tile one click action:
 * opening MyEmpCardApplyHintActivity with a fixed title and an index extra. setLogInfo builds an
 * operation-log form from SystemConstant.person, and initDownload starts a DownloadThread to send
 * it to a given address.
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

public class MyGridMediaStatisticsAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text = { "走访情况", "覆盖情况"  };
	public int[] imgs = {R.drawable.interview,  R.drawable.cover };
	/**
	 * Bound to the Looper of the thread that constructs the adapter, so construction must happen
	 * on a thread that has one.
	 */
	public Handler handler = new Handler();

	public MyGridMediaStatisticsAdapter(Context context) {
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
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
			
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// imgs and img_text are indexed by the same position, so both arrays must be at least
		// getCount long.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
			// The listener is attached with no position check, so both tiles, including recycled
			// cells, open the same screen with an index of 0.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, MyEmpCardApplyHintActivity.class);
					intent2.putExtra("title", "工作证遗失补办");
					intent2.putExtra("index", 0);
					mContext.startActivity(intent2);
				}
			});
		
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
		// operationNum is always "1"; operator and operatorName use the EM_ fields unless they are
		// null, then personCard and personName; SystemConstant.person itself must not be null.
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
		// Each call constructs and starts its own DownloadThread, sharing the given handler with
		// its DownloadTaskNetObserve.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
}
