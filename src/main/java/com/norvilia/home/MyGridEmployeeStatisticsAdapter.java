/*
 * Backs a grid of three labelled tiles, all with the same action: opening
 * MyEmpCardApplyHintActivity with a fixed title and index 0. getView reuses or inflates a cell,
 * fills it from matching slots of the label and drawable arrays, and sets that listener.
 * setLogInfo builds a five-field log form from the current SystemConstant.person, and initDownload
 * sends such a form on a started DownloadThread through the shared handler.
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

/**
 * 职工统计
 */
public class MyGridEmployeeStatisticsAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * getCount uses this array, so three tiles are shown, and imgs must hold at least three
	 * entries.
	 */
	public String[] img_text = {"分析报告","分发任务","日常动态",};
	public int[] imgs = {R.drawable.ana_report, R.drawable.task, R.drawable.daily, };
    /**
     * Bound to the Looper of the thread that builds the adapter, so construction must happen on a
     * thread with one.
     */
    public Handler handler = new Handler();

	public MyGridEmployeeStatisticsAdapter(Context context) {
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

		// Inflates only when nothing is recycled. The setters below run on every call, so reused
		// cells show the right tile.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// The position indexes both arrays. For example, position 1 shows the second drawable and
		// the second label.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// The listener does not read position, so every tile opens the same screen with the same
		// extras. Tapping position 2 still sends index 0.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyEmpCardApplyHintActivity.class);
				intent.putExtra("title", "工作证遗失补办");
				intent.putExtra("index", 0);
				mContext.startActivity(intent);
			}
		});
			
		return convertView;
	}

    /**
     * Returns pairs in the order operationNum "1", operator, operatorName, operatorType,
     * operatorContent. The operator and name fall back to personCard and personName when the EM_
     * fields are null.
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorTypeStr, String operatorContentStr) {
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        // SystemConstant.person must be non-null, or this line throws before any pair is sent.
        nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)));
        nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME)));
        nameValuePairList.add(new BasicNameValuePair("operatorType", operatorTypeStr));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContentStr));
        return nameValuePairList;
    }

    /**
     * Creates an observer on the supplied handler, passes it with the pairs and the URL to a
     * DownloadThread, and starts it without blocking the caller.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
        DownloadTaskNetObserve observer = new DownloadTaskNetObserve(downloadhandler);
        DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,observer);
        downloadThread.start();
    }
}
