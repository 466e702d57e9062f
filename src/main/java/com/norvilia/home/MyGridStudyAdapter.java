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

import com.dorvarel.activity.StudyContentActivity;
import com.dorvarel.activity.StudyNoticeActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 政务活动 学习：党委中心组学习通知、学习内容 */
public class MyGridStudyAdapter extends BaseAdapter {

	private Context mContext;
	public String[] img_text = { "学习通知", "学习内容" };
	public int[] imgs = { R.drawable.study_state, R.drawable.learning_content };
	Handler handler = new Handler();

	public MyGridStudyAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, position == 0 ? StudyNoticeActivity.class
						: StudyContentActivity.class);
				mContext.startActivity(intent);
				// 添加日志
				List<NameValuePair> nameValuePairList = setLogInfo("党委中心组学习", img_text[position]);
				SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
				initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
			}
		});
		return convertView;
	}

	/**
	 * 设置日志的信息
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}

	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
