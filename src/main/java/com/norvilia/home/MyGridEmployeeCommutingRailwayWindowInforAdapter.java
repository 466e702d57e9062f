/*
 * Grid with a single ticket-window item that opens the railway information page for the "签票窗口"
 * module.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.obrotia.poiandroid.R;

/**
 * 通勤签票窗口信息 网格适配器
 */
public class MyGridEmployeeCommutingRailwayWindowInforAdapter extends MyGridBaseAdapter {
	// 与img_text同序，按模块名查询发布的信息
	private String[] moduleNames = { "签票窗口" };

	public MyGridEmployeeCommutingRailwayWindowInforAdapter(Context c) {
		// A single item, so the only position clicked is 0 and it is always within moduleNames.
		super(c, new String[] { "签票窗口" }, new String[] { "通勤出差签票窗口" }, new int[] { R.drawable.qianpiao });
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, MyRailwayComInformationMoreActivity.class);
		intent.putExtra("moduleName", moduleNames[position]);
		mContext.startActivity(intent);
	}
}
