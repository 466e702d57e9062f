/*
 * Shows practice statistics from MainTabController.getStatistics as one text block and derives a
 * correct rate from the summed right and wrong answer counts.
 */
package com.cysanex.exam2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.cysanex.exam2.controller.MainTabController;

import java.util.Map;

/**
 * 考试统计：本地题库的做题情况
 */
public class StatisticsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam2_statistics);
		Map<String, Integer> map = new MainTabController(this).getStatistics();
		int rightTime = map.get("rightTime");
		// Counts answer attempts, not distinct questions, since both values are per-question sums.
		int answerTime = rightTime + map.get("wrongTime");
		// Integer division truncates: 2 right out of 3 gives 200 / 3 = 66%; zero attempts gives
		// "0%" instead of dividing by zero.
		String rate = answerTime == 0 ? "0%" : (rightTime * 100 / answerTime) + "%";
		((TextView) findViewById(R.id.tv_statistics)).setText(
				"题库总数：" + map.get("total") + "题\n"
				+ "已做题数：" + map.get("done") + "题\n"
				+ "答对次数：" + rightTime + "次\n"
				+ "答错次数：" + map.get("wrongTime") + "次\n"
				+ "正确率：" + rate + "\n"
				+ "错题本：" + map.get("wrong") + "题\n"
				+ "收藏本：" + map.get("collected") + "题");
	}

	public void toBack(View view) {
		finish();
	}
}
