/*
 * Shows two cells from parallel label and icon arrays and attaches a click handler by position.
 * Position 0 opens PetitionReportActivity and position 1 opens PetitionQueryActivity; both get
 * SystemConstant.Party_Advice as attachUrl and their label text as moduleName.
 * SystemConstant.Party_Advice is read when the cell is tapped, not when the adapter is built, so
 * later changes to it reach the next launch. Alongside these, setLogInfo builds an operator
 * parameter list from SystemConstant.person, and initDownload starts a DownloadThread with such a
 * list, a URL and a handler.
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

import com.dorvarel.activity.PetitionQueryActivity;
import com.dorvarel.activity.PetitionReportActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyAdviceAdapter extends BaseAdapter{

	/** 上下文本*/
	private Context mContext;
	/** 功能界面*/
	public String[] img_text = { "信访举报", "举报查询"};
	/** 图标*/
	public int[] imgs = { R.drawable.tip_off, R.drawable.meet_notice};
	
	/**
	 * Public and created with the no-argument constructor, so it binds to the creating thread's
	 * Looper; on a thread without one, the constructor throws.
	 */
	public Handler handler = new Handler();
	
	public MyGridPartyAdviceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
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
			// attachToRoot is false because the grid adds the returned view itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// Set each time because recycled views hold another position's icon and label.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// getCount is 2, so these two branches cover every position the grid asks for.
		if(0==position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, PetitionReportActivity.class);
					// Both cells get the same extra; only the target activity and moduleName
					// differ.
					intent.putExtra("attachUrl", SystemConstant.Party_Advice);
					intent.putExtra("moduleName", "信访举报");
					mContext.startActivity(intent);
				}
			});
		}else if(1 == position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, PetitionQueryActivity.class);
					intent.putExtra("attachUrl", SystemConstant.Party_Advice);
					intent.putExtra("moduleName", "举报查询");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	public ArrayList<NameValuePair> setLogInfo(String moduleName,String moduleContent){
		ArrayList<NameValuePair> regItems = new ArrayList<NameValuePair> ();
		regItems.add(new BasicNameValuePair("operationNum", "1"));
		// When EM_IDCARD is null, personCard is sent instead; the name entry below falls back the
		// same way, from EM_NAME to personName.
		regItems.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		regItems.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		regItems.add(new BasicNameValuePair("operatorType", moduleName));
		regItems.add(new BasicNameValuePair("operatorContent", moduleContent));
		return regItems;
	}
	
	public void initDownload(Handler handler,List<NameValuePair> list,String addLogInfoList){
		// Only the handler argument reaches DownloadThread and DownloadTaskNetObserve; the field
		// is involved only if a caller passes it in.
		DownloadThread downloadthread = new DownloadThread(handler,list,addLogInfoList,new DownloadTaskNetObserve(handler));
		downloadthread.start();
	}
}
