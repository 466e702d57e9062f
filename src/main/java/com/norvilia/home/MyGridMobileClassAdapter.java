/*
 * Backs a two-tile grid whose labels and drawables come from the parallel arrays img_text and
 * imgs. getView fills a new or recycled cell using the gridpersonalinfor_item_aqjd layout and
 * attaches a click action by position. Tile 0 opens MyPartyClassroomActivity and tile 1 opens
 * MyWisdomClassroomActivity, both without extras. setLogInfo builds an operation-log form from
 * SystemConstant.person, and initDownload starts a DownloadThread to post such a form to a given
 * address.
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

import com.dorvarel.activity.MyPartyClassroomActivity;
import com.dorvarel.activity.MyWisdomClassroomActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 辅助教育
 *
 */
public class MyGridMobileClassAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text = { "党建大课堂", "智慧e课堂"};
	public int[] imgs = {R.drawable.party_classroom, R.drawable.wisdom_cl};
	/**
	 * Created at construction, so the adapter must be built on a thread with a Looper for this
	 * no-argument Handler.
	 */
	public Handler handler = new Handler();

	public MyGridMobileClassAdapter(Context context) {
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

			// This layout must contain the tv_item_textview and iv_item_image ids that
			// BaseViewHolder.get looks up below.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
			
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Positions 0 and 1 are all getCount allows, so each recycled cell gets its listener
		// replaced; a third tile would need its own branch.
		if (position == 0) {
			//党建大课堂
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the screen with no extras and sends no log entry.
					Intent intent2 = new Intent(mContext, MyPartyClassroomActivity.class);
					mContext.startActivity(intent2);
					
				}
			});
		}
		else if (position == 1){
			//智慧e课堂
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, MyWisdomClassroomActivity.class);
					mContext.startActivity(intent2);
					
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
		// operationNum is always "1"; operator and operatorName fall back from the EM_ fields to
		// personCard and personName when null.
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
		// Each call builds and starts a new DownloadThread around the handler and a
		// DownloadTaskNetObserve on it.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
}
