/*
 * Grid of two railway commuting items; a click opens the information page with the module name for
 * that item.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.obrotia.poiandroid.R;

/**
 * 铁路通勤信息 网格适配器：通勤范围、一卡通使用信息
 */
public class MyGridEmployeeCommutingRailwayInforAdapter extends MyGridBaseAdapter {
	// 与img_text同序，按模块名查询发布的信息
	private String[] moduleNames = { "通勤范围", "一卡通使用" };

	public MyGridEmployeeCommutingRailwayInforAdapter(Context c) {
		// The titles equal moduleNames, so positions match.
		super(c, new String[] { "通勤范围", "一卡通使用" }, new String[] { "职工通勤范围", "通勤一卡通使用说明" },
				new int[] { R.drawable.tongqing, R.drawable.tongqcard });
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, MyRailwayComInformationMoreActivity.class);
		// The page uses this name to choose the information it shows.
		intent.putExtra("moduleName", moduleNames[position]);
		mContext.startActivity(intent);
	}
}
