/*
 * Backs a grid of four labelled icon tiles. getView fills each cell from two parallel arrays, and
 * on positions 0 to 2 it attaches a click listener that opens MyRailwayHosMedActivity with a
 * moduleName extra and then reports the click to the server. Reporting takes two steps: setLogInfo
 * builds the form pairs from the current SystemConstant.person, and initDownload passes them, with
 * the handler and the log URL, to a started DownloadThread. Each click rewrites the shared static
 * SystemConstant.AddLogInfoList before it is used.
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

/**
 * 企业文化-新闻传媒
 */
public class MyGridCultureNewsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Labels and drawables are matched by index, so imgs must be at least as long as img_text.
	 * getCount counts img_text, and any shorter imgs would throw ArrayIndexOutOfBoundsException in
	 * getView.
	 */
	public String[] img_text = {"解热点","新视觉","传文化","活水源", };
	public int[] imgs = {R.drawable.topic,R.drawable.vision,R.drawable.culture,R.drawable.water };
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be constructed on a thread that has one, normally the UI thread.
	 */
	private Handler handler = new Handler();

	public MyGridCultureNewsAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The tile count comes from the label array alone, so here it returns 4.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item (boxed to Integer), since a tile has no data
		// object beyond its array index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A cell is inflated only when the list has none to recycle. A reused cell still holds the
		// previous tile's image and text, so both are set again below on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// The position selects the same slot in both arrays. For example, position 2 gets the
		// third drawable and the third label.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
        // Each branch sends the same target activity a different moduleName, so one screen serves
        // all three queries.
        if (position == 0){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
                    intent.putExtra("moduleName", "定点医院查询");
                    mContext.startActivity(intent);
                    // Navigation starts before logging, so the new screen opens even if the log
                    // request fails later.
                    List<NameValuePair> nameValuePairList = setLogInfo("民生实事","定点医院查询");
                    // The URL is recomputed from serverPath on every click, so it picks up a
                    // server path changed after startup.
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath
                            +"/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
                }
            });
        }else if (1 == position){      //定点药店查询
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
                    intent.putExtra("moduleName", "定点药店查询");
                    mContext.startActivity(intent);
                    List<NameValuePair> nameValuePairList = setLogInfo("民生实事","定点药店查询");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath
                            +"/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
                }
            });
        }else if (2 == position){      //异地就医平台医院查询
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyRailwayHosMedActivity.class);
                    intent.putExtra("moduleName", "异地就医平台医院查询");
                    mContext.startActivity(intent);
                    List<NameValuePair> nameValuePairList = setLogInfo("民生实事","异地就医平台医院查询");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath
                            +"/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
                }
            });
        }
		return convertView;
	}

    /**
     * Builds the five form fields of one log record in a fixed order: operationNum is always "1",
     * operator and operatorName identify the current user, and the two arguments become
     * operatorType and operatorContent.
     */
    public  ArrayList<NameValuePair>  setLogInfo(String operatorTypeStr,String operatorContentStr){
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        // The ID card falls back to personCard when EM_IDCARD is null. For example, if EM_IDCARD
        // is null and personCard is "A1", operator is "A1". SystemConstant.person itself must be
        // non-null, or this line throws NullPointerException.
        nameValuePairList.add(new BasicNameValuePair("operator",(SystemConstant.person.EM_IDCARD==null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD )));
        // The name uses the same fallback, taking personName when EM_NAME is null.
        nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME==null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME ) ));
        nameValuePairList.add(new BasicNameValuePair("operatorType",operatorTypeStr));
        nameValuePairList.add(new BasicNameValuePair("operatorContent",operatorContentStr));
        return nameValuePairList;
    }

    /**
     * Wraps one POST-style request: the observer and the thread share the given handler, and the
     * thread receives the pairs and the URL.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString){
        DownloadTaskNetObserve observer = new DownloadTaskNetObserve(downloadhandler);
        DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,observer);
        // start() returns at once, so the click handler does not wait for the server's reply.
        downloadThread.start();
    }
}
