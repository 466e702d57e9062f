/*
 * Two-item grid without subtitles: position 0 opens theory grades, position 1 opens practical
 * grades, and each click is logged.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.QueryExamGradesActivity;
import com.dorvarel.activity.QueryPracticeGradesActivity;
import com.obrotia.poiandroid.R;

/** 智慧课堂 成绩查询：理论成绩、实作成绩 */
public class MyGridGradesQueryAdapter extends MyGridBaseAdapter {

	public MyGridGradesQueryAdapter(Context c) {
		super(c, new String[] { "理论成绩", "实作成绩" }, new int[] { R.drawable.paper_gra, R.drawable.my_grad });
	}

	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, position == 0 ? QueryExamGradesActivity.class
				: QueryPracticeGradesActivity.class);
		mContext.startActivity(intent);
		// The log content is the clicked item's title.
		addLog("智慧课堂", img_text[position]);
	}
}
