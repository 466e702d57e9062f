/*
 * One-item grid that opens the first level of the technical regulation browser and logs the click.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.MyRailwayRegFrameNewFirActivity;
import com.obrotia.poiandroid.R;

/** 智慧课堂 技术规章：按类别逐级浏览技术规章 */
public class MyGridTechnicalRegulationAdapter extends MyGridBaseAdapter {

	public MyGridTechnicalRegulationAdapter(Context c) {
		super(c, new String[] { "技术规章" }, new int[] { R.drawable.tech_reg });
	}

	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, MyRailwayRegFrameNewFirActivity.class);
		mContext.startActivity(intent);
		// The log content is the item title.
		addLog("智慧课堂", img_text[position]);
	}
}
