/*
 * Grid with two hub items; a click opens the hub bus page with the item position as "index".
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.MyEmpCommutAreaPublishActivity;
import com.obrotia.poiandroid.R;

/**
 * 枢纽公交大巴 网格适配器：按枢纽打开区域公交大巴信息，index 0 为成都枢纽，1 为重庆枢纽
 */
public class MyGridEmployeeAreaHubBusInforAdapter extends MyGridBaseAdapter {

	public MyGridEmployeeAreaHubBusInforAdapter(Context c) {
		super(c, new String[] { "成都枢纽", "重庆枢纽" }, new String[] { "成都枢纽公交大巴线路", "重庆枢纽公交大巴线路" },
				new int[] { R.drawable.chengdu, R.drawable.chongqing });
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, MyEmpCommutAreaPublishActivity.class);
		// Position 0 is the first hub in the title array and position 1 the second.
		intent.putExtra("index", position);
		mContext.startActivity(intent);
	}
}
