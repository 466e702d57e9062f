/*
 * A single-choice person picker. It lists the shared FindPerson.check_person_list through
 * FindPersonAdapter, whose boolean selection list is kept with at most one true flag. A row tap
 * clears every flag, then sets the tapped row to its new checkbox state, and checkNum records 0 or
 * 1. dataChanged then redraws the rows, updates the label and shows or hides the confirm button.
 * Confirm copies the flagged entries into the shared FindPerson.check_person_list_selected and
 * finishes with RESULT_OK, so callers read the choice from that static list rather than from the
 * intent.
 */
package com.king.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarel.activity.BaseActivity;
import com.king.photo.adapter.FindPersonAdapter;
import com.king.photo.util.FindPerson;
import com.obrotia.poiandroid.R;

/**
 * 选择人员的界面，单选。
 */

public class FindPersonActivity extends BaseActivity {

	/*
	 * 构造listview的变量声明
	 */
	private ListView lvSelect;
	private FindPersonAdapter mAdapter;
	private Button btnBack;
	private TextView tvShow;
	private Button btOption;

	private String strShow;

	/**
	 * Only ever 0 or 1 in this screen, because selection is single.
	 */
	private int checkNum; // 记录选中的条目数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_person);

		lvSelect = (ListView) findViewById(R.id.select_list_person);
		btnBack = (Button) findViewById(R.id.back_person);

		tvShow = (TextView) findViewById(R.id.show_person);
		btOption = (Button) findViewById(R.id.sure_person);

		/*
		 * 配置适配器
		 */
		FindPerson.check_person_list_selected.clear();
		// The selected list is cleared just above, so leaving with the back button returns an
		// empty selection to readers of the shared list.
		mAdapter = new FindPersonAdapter(FindPerson.check_person_list, this);
		lvSelect.setAdapter(mAdapter);
		// Runs with checkNum 0 here, so the label shows zero and option() hides the confirm
		// button.
		dataChanged();

		/*
		 * 设置返回
		 */
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/*
		 * 点击listView中每个条目，改变条目中的checkBox状态，只保留当前条目的选中状态
		 */
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FindPersonAdapter.ViewHolderFindPerson viewHolder = (FindPersonAdapter.ViewHolderFindPerson) view
						.getTag();
				viewHolder.cb.toggle(); // 状态切换 保证复用view时也能正确选择
				// Resets every flag so only the tapped row can stay true. Example: row 1 is
				// selected and row 3 is tapped, so all flags become false and row 3 takes its
				// toggled state (true). Tapping row 3 again toggles it off, leaving all flags
				// false and checkNum 0.
				for (int i = 0; i < mAdapter.getListSelected().size(); i++) {
					mAdapter.getListSelected().set(i, false);
				}
				mAdapter.getListSelected().set(position,
						viewHolder.cb.isChecked());

				if (viewHolder.cb.isChecked()) {
					checkNum = 1;
				} else {
					checkNum = 0;
				}
				// The label is formatted again from string_show inside dataChanged, which runs
				// next, so that is the text left showing.
				strShow = String.format(getResources().getString(
						R.string.str_show), checkNum);
				tvShow.setText(strShow);
				dataChanged();
			}
		});

	}

	/*
	 * 选中listview的条目之后进行的操作 改变TextView的显示
	 */
	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
		strShow = String.format(getResources().getString(R.string.string_show),
				checkNum);
		tvShow.setText(strShow);
		Log.i("info", "数量：：" + checkNum);
		option();
	}

	/*
	 * 确定按钮的监听事件
	 */
	private void option() {
		// The confirm listener is attached here, and only while a row is chosen.
		if (checkNum > 0) {
			btOption.setVisibility(View.VISIBLE);
			btOption.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/*
					 * 把选中的人员放入已选列表
					 */
					FindPerson.check_person_list_selected.clear();
					// Walks the shared list index by index against the adapter's flags, so the
					// flag list must be at least as long as check_person_list.
					for (int i = 0; i < FindPerson.check_person_list.size(); i++) {
						if (mAdapter.getListSelected().get(i)) {
							FindPerson.check_person_list_selected
									.add(FindPerson.check_person_list.get(i));
							lvSelect.setAdapter(mAdapter);
							dataChanged();
						}
					}

					/*
					 * 进行传值
					 */
					Intent intent = new Intent();
					// The intent carries no extras; the result travels through
					// FindPerson.check_person_list_selected.
					FindPersonActivity.this.setResult(RESULT_OK, intent);
					finish();
				};
			});
		} else {
			btOption.setVisibility(View.GONE);
		}
	}
}
