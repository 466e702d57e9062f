/*
 * Reuses the parent grid's behaviour but, after the parent constructor, replaces its title,
 * subtitle and icon arrays with one study-assistance item.
 */
package com.norvilia.home;

import android.content.Context;

import com.obrotia.poiandroid.R;

/**
 * 助学救助咨询：与灾害救助咨询同样查询、下载并打开资料，只是咨询类别和图标不同
 */
public class MyGridEmployeeStudyAssistanceAdapter extends MyGridEmployeeDisasterAssistanceAdapter {

	public MyGridEmployeeStudyAssistanceAdapter(Context context) {
		super(context);
		img_text = new String[] { "助学救助咨询" };
		img_sub_text = new String[] { "助学救助咨询" };
		imgs = new int[] { R.drawable.study_help };
	}
}
