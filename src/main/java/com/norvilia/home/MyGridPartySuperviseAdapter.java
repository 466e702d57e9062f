/*
 * Backs a grid of three labelled image tiles, where getCount, getView and the label and icon
 * arrays all share one position index. getView inflates a cell only when no recycled view is
 * supplied. It then binds the icon and label for that position and attaches a click listener that
 * starts MyEmpCardApplyHintActivity with a fixed title and an index of 0, whichever tile was
 * tapped. setLogInfo builds a five-pair log payload from the SystemConstant.person fields, and
 * initDownload starts a DownloadThread with such a payload, a URL and a handler.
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

public class MyGridPartySuperviseAdapter extends BaseAdapter {

	/**
	 * Labels shown on the tiles. getCount returns this array's length, so imgs needs at least as
	 * many entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	public String[] img_text = { "评先评优", "劳动竞赛", "民主评议"
	};

	public int[] imgs = { R.drawable.appraise, R.drawable.work_exam,
			R.drawable.discussion
	};

	private Context mContext;

	/**
	 * Created with the adapter, so it binds to the Looper of the thread that builds the adapter;
	 * the no-argument Handler constructor throws if that thread has no Looper.
	 */
	public Handler handler = new Handler();

	public MyGridPartySuperviseAdapter(Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The grid passes a recycled cell when it has one, so the layout is inflated only on null;
		// passing parent with attachToRoot false keeps the layout params without adding the view
		// to the parent.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}

		// convertView是view的缓存
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		// The listener is replaced on every bind, so a recycled cell never keeps the listener of
		// its earlier position; here all three tiles start the same activity with the same extras.
		convertView.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				Intent intent2;
				intent2 = new Intent(mContext, MyEmpCardApplyHintActivity.class);
				intent2.putExtra("title", "工作证遗失补办");
				intent2.putExtra("index", 0);
				mContext.startActivity(intent2);
			}
		});
		return convertView;
	}

	/**
	 * Returns a new list of five pairs in fixed order: operationNum "1", operator, operatorName,
	 * then the two arguments. operator prefers EM_IDCARD and uses personCard only when that is
	 * null, so EM_IDCARD null and personCard "A1" gives operator "A1"; operatorName does the same
	 * with EM_NAME and personName. A null SystemConstant.person throws NullPointerException.
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,
			String operatorContent) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				operatorContent));
		return nameValuePairList;
	}

	/**********************
	 * 开启下载线程
	 ***********************************/
	public void initDownload(Handler handler,
			List<NameValuePair> nameValuePairList, String webUrlString) {
		// 從網絡獲取數據

		DownloadTaskNetObserve downloadTaskNetObserver = new DownloadTaskNetObserve(
				handler);

		// The same handler goes to both the observer and the thread; start() returns at once, so
		// the caller does not wait for the request.
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList, webUrlString, downloadTaskNetObserver);

		downloadThread.start();

	}
}
