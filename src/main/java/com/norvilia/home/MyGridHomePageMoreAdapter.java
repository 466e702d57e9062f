/*
 * Drives the eight-cell home-page grid. img_text and imgs give each cell's label and icon by
 * position, and getView binds them onto an item view. getView also attaches a listener that opens
 * the activity for that position from the adapter's Context. Unlike the health grid, clicks here
 * send nothing to the server and pass no extras.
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

import com.dorvarel.activity.MyConvincedPersonActivity;
import com.dorvarel.activity.MyEmpConsultAdviceActivity;
import com.dorvarel.activity.MyEmployeeLivelihoodIssuesRailwayActivity;
import com.dorvarel.activity.MyRailwayInformationActivity;
import com.dorvarel.activity.MyWisdomClassroomActivity;
import com.dorvarel.activity.PersonalInformationActivity;
import com.dorvarel.activity.SafetyInformationActivity;
import com.dorvarel.railwaynews.MyRaiwayNewsInformationActivity;
import com.obrotia.poiandroid.R;

/**
 * 
 * <ul>
 * MyGridHomePageMoreAdapter
 * </ul>
 * <ul>
 * 主页 网格适配器
 * </ul>
 * 
 */

public class MyGridHomePageMoreAdapter extends BaseAdapter {
	/**
	 * Both arrays have eight entries, and their order must match the position branches in
	 * getView's listener. Reordering one array without the other, or without the listener chain,
	 * shows one cell but opens another's activity.
	 */
	public String[] img_text = { "个人中心", "路局概况", "新闻资讯", "民生实事", "便民平台",
			"智慧课堂","咨询建议", "安全管理"};
	public int[] imgs = { R.drawable.personal_info, R.drawable.railway_info,
			R.drawable.news_info, R.drawable.livelihood_info,
			R.drawable.convinen_info, R.drawable.wisdom_classroom,
			R.drawable.query_proposal, R.drawable.card_service, };
	private Context mContext;

	public MyGridHomePageMoreAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the boxed position rather than a data item.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A recycled view is reused as-is. Only a null convertView costs an inflation, with
			// attachToRoot false so the parent only supplies layout params.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_more, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// A fresh listener is attached on each bind, capturing the final position. The chain of
		// checks covers 0 to 7, which matches getCount, so every cell opens an activity. A
		// position outside that range would do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					// No flags or extras are set, so each target activity starts with a bare
					// Intent on the Context's task. This relies on mContext being an Activity.
					Intent index_personal = new Intent(mContext,
							PersonalInformationActivity.class);
					mContext.startActivity(index_personal);
				} else if (1 == position) {
					Intent myRailwayInfo = new Intent(mContext,
							MyRailwayInformationActivity.class);
					mContext.startActivity(myRailwayInfo);
				} else if (2 == position) {
					Intent myNews = new Intent(mContext,
							MyRaiwayNewsInformationActivity.class);
					mContext.startActivity(myNews);
				} else if (3 == position) {
					Intent myLivingWelfare = new Intent(mContext,
							MyEmployeeLivelihoodIssuesRailwayActivity.class);
					mContext.startActivity(myLivingWelfare);
				} else if (4 == position) {
					Intent myQuery = new Intent(mContext,
							MyConvincedPersonActivity.class);
					mContext.startActivity(myQuery);
				} else if (5 == position) {
					Intent study = new Intent(mContext,
							MyWisdomClassroomActivity.class);
					mContext.startActivity(study);
				} else if (6 == position) {
					Intent myConsultAdvice = new Intent(mContext,
							MyEmpConsultAdviceActivity.class);
					mContext.startActivity(myConsultAdvice);
				} else if (7 == position) {
					Intent home_safety = new Intent(mContext,
							SafetyInformationActivity.class);
					mContext.startActivity(home_safety);
				}
			}
		});
		return convertView;

	}

}
