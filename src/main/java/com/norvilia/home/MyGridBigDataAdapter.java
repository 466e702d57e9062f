/*
 * Feeds a four-tile grid whose captions and icons come from the parallel img_text and imgs arrays.
 * Every tile, whatever its position, gets the same click handler. That handler opens
 * MyEmpCardApplyHintActivity with a title extra and index 0 and sends no log. setLogInfo and
 * initDownload build and send a log request the same way as in the other grid adapters of this
 * package.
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
 * 大数据
 * 
 * 
 */
public class MyGridBigDataAdapter extends BaseAdapter {

	public MyGridBigDataAdapter(Context context) {
		super();
		mContext = context;
	}

	private Context mContext;
	public String[] img_text = new String[] { "党建指数", "为民指数", "舆情指数",
			"台账管理" };
	/**
	 * Each icon matches the caption at the same index. getCount uses the length of img_text, so
	 * both arrays must stay equal in length.
	 */
	public int[] imgs = { R.drawable.party_data, R.drawable.person_data,
			R.drawable.consensus_data, R.drawable.account_man };
	public Handler handler = new Handler();// 用于log跳转数据交互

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
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// A new listener is attached on every bind, so a recycled view never keeps an old one. The
		// listener ignores position, so all four tiles open the same screen with the same extras.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(
						mContext,
						MyEmpCardApplyHintActivity.class);
				intent2.putExtra("title", "工作证遗失补办");
				intent2.putExtra("index", 0);
				mContext.startActivity(intent2);
			}
		});
		return convertView;
	}

	/**
	 * log信息上报服务器
	 * *
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		ArrayList<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		nameValuePairList1.add(new BasicNameValuePair("operationNum",
				"1"));
		// Sends personCard only when EM_IDCARD is null, and sends personName when EM_NAME is null.
		// SystemConstant.person must be set before this is called.
		nameValuePairList1.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD ));
		nameValuePairList1.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME ));
		nameValuePairList1.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList1.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList1;
	}
	/**
	 * 向websvr发送log请求
	 * 
	 */
	public void initDownload(Handler handler,List<NameValuePair> nameValuePairList,String url) {
		// Starts the send and returns without waiting. The same Handler goes both to the thread
		// and to its observer.
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList,url, new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
}
