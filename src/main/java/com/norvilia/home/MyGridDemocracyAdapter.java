/*
 * Backs a grid whose single tile opens MyEmpTickCheckInActivity and then records the visit.
 * getView inflates or reuses the cell, sets its image and label from matching array slots, and
 * attaches the listener. setLogInfo turns the current SystemConstant.person and two descriptive
 * strings into form pairs, and initDownload sends them to the log URL on a DownloadThread tied to
 * this adapter's handler.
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

/**
 * 便民平台
 */
public class MyGridDemocracyAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * getCount reads this array's length, so the grid shows one tile and getView is called only
	 * with position 0.
	 */
	public String[] img_text = { "会议内容",};
	public int[] imgs = { R.drawable.learning_content };
    /**
     * Created on the constructing thread, so the adapter must be built where a Looper exists. It
     * is shared by every log request this adapter starts.
     */
    Handler handler = new Handler();

	public MyGridDemocracyAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the boxed position, because tiles carry no other data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only when no recycled cell is offered. Image and text are reapplied
		// afterwards on every call, because a reused cell keeps older content.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MyEmpTickCheckInActivity.class);
					// The activity is started first, then the log record is queued, so a logging
					// failure cannot block navigation.
					mContext.startActivity(intent);

                    // 日志的记录
                    List<NameValuePair> nameValuePairList = setLogInfo("便民平台","通勤出差签票申请");
                    // The shared static URL is rebuilt from serverPath at click time, overwriting
                    // whatever value another adapter left there.
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath
                            +"/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

				}
			});

		}else if(position == 1){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            MyEmpTickQueryActivity.class);
                    mContext.startActivity(intent);

                    // 日志的记录
                    List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "通勤出差签票查询");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath
                            +"/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

                }
            });
        }
		return convertView;
	}

    /**
     * Returns five pairs in a fixed order: operationNum "1", the operator's ID, the operator's
     * name, then the two arguments as operatorType and operatorContent.
     */
    public  ArrayList<NameValuePair> setLogInfo(String operatorTypeStr, String operatorContentStr){
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        // EM_IDCARD is preferred. When it is null, personCard is sent instead, and a null
        // SystemConstant.person would throw here.
        nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)));
        // Same fallback for the name: EM_NAME, else personName.
        nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME)));
        nameValuePairList.add(new BasicNameValuePair("operatorType", operatorTypeStr));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContentStr));

        return nameValuePairList;
    }

    /**
     * Builds an observer on the given handler, gives the thread the pairs, the URL and that
     * observer, then starts it without waiting.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
        DownloadTaskNetObserve observer = new DownloadTaskNetObserve(downloadhandler);
        DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,observer);
        downloadThread.start();
    }
}
