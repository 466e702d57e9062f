/*
 * Shows one mock-exam result as a single text block. It reads records through
 * MainTabController.getExamResults and formats date, time used, score and question counts from the
 * first map, or shows a not-found string when the list is empty.
 */
package com.cysanex.exam2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.cysanex.exam2.controller.MainTabController;

import java.util.List;
import java.util.Map;

/**
 * 一次模拟考试的成绩详情。MODE为1时显示刚交卷的（最新一条），否则显示extra id对应的记录
 */
public class DetailsRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam2_details_record);
		// MODE 1 maps to id 0, which getExamResults treats as all records newest first, so
		// records.get(0) is the row just saved; a missing id extra also becomes 0.
		int id = getIntent().getIntExtra("MODE", 0) == 1 ? 0 : getIntent().getIntExtra("id", 0);
		List<Map<String, Object>> records = new MainTabController(this).getExamResults(id);
		TextView tv_details = (TextView) findViewById(R.id.tv_details);
		// Empty when the requested id has no row or the ExamResult table is empty; the return
		// keeps get(0) from running.
		if (records.size() == 0) {
			tv_details.setText(R.string.data_not_exist);
			return;
		}
		Map<String, Object> record = records.get(0);
		tv_details.setText("考试时间：" + record.get("dateTime") + "\n"
				+ "用时：" + record.get("useTime") + "\n"
				+ "得分：" + record.get("totalScore") + "分\n"
				+ "答题数：" + record.get("totalCount") + "题\n"
				+ "答对：" + record.get("rightCount") + "题\n"
				+ "答错：" + record.get("wrongCount") + "题");
	}

	public void toBack(View view) {
		finish();
	}
}
