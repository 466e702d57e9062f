/*
 * Backs a one-tile grid whose tile opens MyEmpCardApplyHintActivity, passing a title string and an
 * index of 0. getView inflates a cell only when none is recycled and sets the image and label from
 * matching array slots. The click path here only navigates. setLogInfo and initDownload are the
 * same helpers the sibling adapters use to build a log record and send it on a DownloadThread
 * through the shared handler.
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
 * 劳动竞赛
 */
public class MyGridDiscussionAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * One label gives getCount a value of 1, so only position 0 is rendered.
	 */
	public String[] img_text = {"劳动竞赛",};
	public int[] imgs = {
		 R.drawable.work_exam
	};
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the adapter must be
     * created on a thread that has one.
     */
    public Handler handler = new Handler();

	public MyGridDiscussionAdapter(Context context) {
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
			// A fresh cell is inflated only when the list passes no recycled view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// Index 0 in both arrays gives the tile its drawable and label, and the arrays must stay
		// equal in length.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// A new listener replaces the cell's previous one on each bind, so a recycled cell never
		// keeps a stale action.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyEmpCardApplyHintActivity.class);
				intent.putExtra("title", "工作证遗失补办");
				// The extras tell the target screen which title to show and which entry (0) to
				// select.
				intent.putExtra("index", 0);
				mContext.startActivity(intent);
			}
		});
			
		return convertView;
	}

    /**
     * Builds the log form in a fixed order: operationNum "1", the user's ID (EM_IDCARD, or
     * personCard when that is null), the name (EM_NAME, or personName), then the two arguments. A
     * null SystemConstant.person throws NullPointerException.
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorTypeStr, String operatorContentStr){
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)));
        nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME)));
        nameValuePairList.add(new BasicNameValuePair("operatorType", operatorTypeStr));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContentStr));

        return nameValuePairList;
    }

    /**
     * Ties an observer and a DownloadThread to the given handler and starts the thread, returning
     * at once.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString){
        DownloadTaskNetObserve observer = new DownloadTaskNetObserve(downloadhandler);
        DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,observer);
        downloadThread.start();
    }
}
