/*
 * Lists every stored mock-exam result, newest first, showing date and score per row. Tapping a row
 * opens DetailsRecordActivity with that row's _id as the "id" extra.
 */
package com.cysanex.exam2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obrotia.poiandroid.R;
import com.cysanex.exam2.controller.MainTabController;

import java.util.List;
import java.util.Map;

/**
 * 模拟考试成绩列表，点击查看详情
 */
public class RecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam2_record);
		// id 0 asks for all records; the list is final so the click listener can index the same
		// list the adapter displays.
		final List<Map<String, Object>> records = new MainTabController(this).getExamResults(0);
		ListView lv_record = (ListView) findViewById(R.id.lv_record);
		// With no records the list hides and tv_empty is shown instead.
		lv_record.setEmptyView(findViewById(R.id.tv_empty));
		lv_record.setAdapter(new SimpleAdapter(this, records, R.layout.exam2_record_item,
				new String[] { "dateTime", "totalScore" },
				new int[] { R.id.tv_record_date, R.id.tv_record_score }));
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecordActivity.this, DetailsRecordActivity.class);
				// The cast holds because getExamResults stores _id as an Integer; position matches
				// the list order.
				intent.putExtra("id", (Integer) records.get(position).get("_id"));
				startActivity(intent);
			}
		});
	}

	public void toBack(View view) {
		finish();
	}
}
