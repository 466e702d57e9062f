/*
 * Backs a one-tile grid whose tile opens NewsViewActivity with a moduleName extra and then records
 * the visit. getView inflates a cell only when none is recycled, sets its drawable and label from
 * index 0 of the arrays, and attaches the listener. On click, setLogInfo builds the form pairs
 * from the current SystemConstant.person, and initDownload posts them to the log URL on a
 * DownloadThread that shares this adapter's handler.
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

import com.dorvarel.railwaynews.activity.NewsViewActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 家园文化
 */
public class MyGridFamilyCultureAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * One entry, so getCount returns 1 and getView only ever sees position 0.
	 */
	public String[] img_text = {"家园文化",};
	public int[] imgs = {R.drawable.family_cul, };
    /**
     * A no-argument Handler attaches to the constructing thread's Looper, so the adapter must be
     * created on a thread that has one.
     */
    public Handler handler = new Handler();
	public MyGridFamilyCultureAdapter(Context context) {
		this.mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The listener is replaced on every bind, so a recycled cell always carries this tile's
		// action.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsViewActivity.class);
				// NewsViewActivity reads moduleName to choose what to show, and the same label is
				// sent as the log's operatorContent.
				intent.putExtra("moduleName", "家园文化");
				mContext.startActivity(intent);

                // 日志的记录
                List<NameValuePair> nameValuePairList = setLogInfo("企业文化","家园文化");
                // Rebuilding the shared static URL at click time uses the serverPath current then
                // and overwrites any earlier value.
                SystemConstant.AddLogInfoList = SystemConstant.serverPath
                        +"/admin/addLogInfoList.do";
                // The request starts after startActivity, so navigation proceeds even if logging
                // later fails.
                initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

			}
		});
		return convertView;
	}

    /**
     * Five pairs in fixed order: operationNum "1", the ID (EM_IDCARD, else personCard), the name
     * (EM_NAME, else personName), then type and content. For example, with EM_NAME null and
     * personName "Li", operatorName is "Li".
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorTypeStr, String operatorContentStr) {
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)));
        nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME)));
        nameValuePairList.add(new BasicNameValuePair("operatorType", operatorTypeStr));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContentStr));
        return nameValuePairList;
    }

    /**
     * The observer and the thread share the given handler. start() returns immediately, so the
     * caller never waits on the network.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
        DownloadTaskNetObserve observer = new DownloadTaskNetObserve(downloadhandler);
        DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,observer);
        downloadThread.start();
    }
}
