/*
 * Backs a one-tile grid whose tile opens FilePartyActivity on the shared Party_Obligation
 * attachment. getCount comes from img_text, and getView inflates or reuses the row, sets the label
 * and icon by position, then picks the click action by position.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.FilePartyActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

public class MyGridPartyResAdapter extends BaseAdapter {

	/**
	 * Parallel arrays matched by index; getView reads both with the same position, so they must
	 * stay the same length.
	 */
	public String[] img_text = { "党员的义务" };
	public int[] imgs = {R.drawable.party_res };
	private Context mContext;

	public MyGridPartyResAdapter(Context c) {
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
			// A recycled row is reused as is, so the label, icon and listener are set again on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		if(position == 0){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FilePartyActivity.class);
					// Reads the static Party_Obligation at click time, so a later change to it
					// applies to the next tap.
					intent.putExtra("attachUrl", SystemConstant.Party_Obligation);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 1){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemConstant.QueryTQInfo = SystemConstant.serverPath
							+ "/mobile/queryTQInfo.do";
					String webUrlString = SystemConstant.QueryTQInfo
							+ "?idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
									: SystemConstant.person.EM_IDCARD) + "&sid="
							+ SystemConstant.person.sid;
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 2){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemConstant.QueryTQJL = SystemConstant.serverPath
							+ "/mobile/queryTQJL.do";
					String webUrlString = SystemConstant.QueryTQJL
							+ "?idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
									: SystemConstant.person.EM_IDCARD) + "&sid="
							+ SystemConstant.person.sid;
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 3){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					String webUrlString = SystemConstant.TransportString
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard) + "&sid="
							+ SystemConstant.person.sid;
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 4){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					String webUrlString = SystemConstant.TimetableInfo
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard) + "&sid="
							+ SystemConstant.person.sid;
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
