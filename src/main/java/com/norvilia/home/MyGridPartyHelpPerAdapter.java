/*
 * Feeds a grid with two tiles, each pairing an icon from imgs with the label at the same index in
 * img_text, and clicking either tile opens MyEmpAssAppActivity. getView inflates a cell or reuses
 * one, then sets its icon, label and click listener for its position. Two helpers sit beside the
 * adapter: setLogInfo builds a list of operator and action fields from the shared
 * SystemConstant.person, and initDownload hands such a list, a URL and a Handler to a
 * DownloadThread and starts it.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.MyEmpAssAppActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyHelpPerAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Labels in grid order. The length of this array is the item count, so imgs must have at least
	 * as many entries or getView fails with an index error.
	 */
	public String[] img_text = { "医疗救助", "申请帮扶救助" };

	/**
	 * Drawable ids parallel to img_text: entry i is the icon shown with label i.
	 */
	public int[] imgs = { R.drawable.medicine_help, R.drawable.problem_help };

	/**
	 * Created with the adapter, so it binds to the Looper of the constructing thread; building the
	 * adapter on a thread without a Looper throws.
	 */
	Handler handler = new Handler();

	public MyGridPartyHelpPerAdapter(Context ct) {
		mContext = ct;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects back this grid, so the position itself, boxed as an Integer, stands in
		// as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only a null one is inflated; attachToRoot is
		// false because the grid adds the view itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// Icon and text are set on every call, so a reused cell never keeps the previous
		// position's content.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// The listener is replaced on each bind, so a reused cell opens the screen for its current
		// position rather than its old one.
		if (position == 0) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent index_assistance = new Intent(mContext,MyEmpAssAppActivity.class);
					mContext.startActivity(index_assistance);
				}
			});
		}
		if (position == 1) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent index_assistance = new Intent(mContext,
							MyEmpAssAppActivity.class);
					mContext.startActivity(index_assistance);
				}
			});
		}

		if (position == 2) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent index_assistance = new Intent(mContext,
							MyEmpAssAppActivity.class);
					mContext.startActivity(index_assistance);
				}
			});
		}
		if (position == 3) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent index_assistance = new Intent(mContext,
							MyEmpAssAppActivity.class);
					mContext.startActivity(index_assistance);

				}
			});
		} else if (position == 4) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent index_assistance = new Intent(mContext,
							MyEmpAssAppActivity.class);
					mContext.startActivity(index_assistance);
				}
			});
		} else if (position == 5) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent index_assistance = new Intent(mContext,
							MyEmpAssAppActivity.class);
					mContext.startActivity(index_assistance);

				}
			});
		}
		return convertView;
	}
	 
    /**
     * Builds the fields for one log entry in this order: operationNum fixed at "1", operator,
     * operatorName, operatorType taken from module, and operatorContent taken from content.
     * SystemConstant.person must be non-null. For example, setLogInfo("A", "B") with EM_IDCARD
     * null gives operator = personCard and operatorType = "A".
     */
    public ArrayList<NameValuePair> setLogInfo(String module,String content) {
    	ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// Uses EM_IDCARD and falls back to personCard only when it is null; the name on the next
		// line follows the same rule with EM_NAME and personName.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",  SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		
		return nameValuePairList;
    }
    
    /**
     * The same Handler goes in twice, once directly and once wrapped in a DownloadTaskNetObserve.
     * The thread is started rather than run inline, so this method returns without waiting for the
     * request.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
    	 DownloadThread downloadThread = new DownloadThread(downloadhandler,
    			 nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));

    	 downloadThread.start();
    }
}
