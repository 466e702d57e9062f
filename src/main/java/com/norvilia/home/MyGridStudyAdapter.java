/*
 * Two-item study grid: position 0 opens notices, position 1 opens content, and each click is
 * logged under the study module.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.StudyContentActivity;
import com.dorvarel.activity.StudyNoticeActivity;
import com.obrotia.poiandroid.R;

/** 政务活动 学习：党委中心组学习通知、学习内容 */
public class MyGridStudyAdapter extends MyGridBaseAdapter {

	public MyGridStudyAdapter(Context c) {
		super(c, new String[] { "学习通知", "学习内容" }, new int[] { R.drawable.study_state, R.drawable.learning_content });
	}

	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, position == 0 ? StudyNoticeActivity.class
				: StudyContentActivity.class);
		mContext.startActivity(intent);
		// The log content is the clicked title.
		addLog("党委中心组学习", img_text[position]);
	}
}
