/*
 * Backs a grid with one labelled image tile that opens HealthyKnowledgeActivity with a module name
 * when tapped and then records the tap on the server. getView binds the icon and label and
 * attaches the listener. The listener sets the shared SystemConstant.AddLogInfoList URL from
 * serverPath, builds the payload with setLogInfo and passes both to initDownload, which starts a
 * DownloadThread on this adapter's handler. The activity is started before the log thread, and
 * neither waits for the other.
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

import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyTipOffAdapter extends BaseAdapter {

	/**
	 * One entry, so getCount is 1 and only position 0 is ever bound; imgs must match this array
	 * index for index.
	 */
	public String[] img_text = { "廉政视点"
	};

	public int[] imgs = { R.drawable.typical_case
	};

	private Context mContext;

	/**
	 * Bound to the Looper of the thread that builds the adapter, and passed to every log thread
	 * started by a tap.
	 */
	public Handler handler = new Handler();

	public MyGridPartyTipOffAdapter(Context context) {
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

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}

		// convertView是view的缓存
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		convertView.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				// Only position 0 reacts; a listener bound to any other position would do nothing.
				if( position == 0 ){
					Intent intent2 = new Intent(mContext,HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName","廉政视点");
					mContext.startActivity(intent2);

					// Rebuilt from serverPath on every tap, so a serverPath set after the adapter
					// was built is still used; the static field is shared with every other class
					// that reads it.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
			                    + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("廉政建设", "廉政视点");
					initDownload(handler, nameValuePairList,
								SystemConstant.AddLogInfoList);
				}
			}
			
		});
		return convertView;
	}

	/**
	 * Returns a fresh list: operationNum "1", operator (EM_IDCARD, or personCard when that is
	 * null), operatorName (EM_NAME, or personName when that is null), then the two arguments. With
	 * the click's arguments, the last two pairs carry "廉政建设" and "廉政视点".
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
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList, webUrlString, downloadTaskNetObserver);
		// Runs the request on its own thread so the tap returns at once; the observer and the
		// thread share the handler given here.
		downloadThread.start();
	}
}
