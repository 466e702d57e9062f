/*
 * One-item grid that opens the work instruction book browser and logs the click.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.MyRailwayWorkInsSystemActivity;
import com.obrotia.poiandroid.R;

/** 智慧课堂 作业指导书：按系统、单位浏览作业指导书 */
public class MyGridInstitutionBookAdapter extends MyGridBaseAdapter {

	public MyGridInstitutionBookAdapter(Context c) {
		super(c, new String[] { "作业指导书" }, new int[] { R.drawable.work_ins_book });
	}

	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, MyRailwayWorkInsSystemActivity.class);
		mContext.startActivity(intent);
		// The log content is the item title.
		addLog("智慧课堂", img_text[position]);
	}
}
