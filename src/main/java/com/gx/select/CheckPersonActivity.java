/*
 * Lets the user pick people from the shared static CheckPerson.check_person_list and hands the
 * picks back through the static check_person_list_selected. Each row's checked state lives in
 * CheckPersonAdapter's static list, which the select-all, clear-all, invert and row-click handlers
 * edit by position. Meanwhile checkNum keeps a running count of checked rows. Every change ends in
 * dataChanged or option, which refresh the count label and show the confirm button only while
 * checkNum is above zero.
 */
package com.gx.select;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarel.activity.BaseActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.CheckPerson;
import com.widget.util.CheckProjectCategory;

import java.util.ArrayList;

/**
 * 被检查人选择列表
 * 
 * */
public class CheckPersonActivity extends BaseActivity {

	private ListView lvSelect;
	private Button btSelectAll;
	private Button btCancelAll;
	private Button btSelectBack;
	private Button btnBack;
	private TextView tvShow;
	private Button btOption;
	private CheckPersonAdapter mAdapter;
	private String strShow;
	/**
	 * Running count of checked rows; it starts at zero, which matches the all-false states a newly
	 * built adapter creates.
	 */
	private int checkNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_person);
		lvSelect = (ListView) findViewById(R.id.select_list_person);
		btSelectAll = (Button) findViewById(R.id.select_all_person);
		btCancelAll = (Button) findViewById(R.id.cancel_all_person);
		btSelectBack = (Button) findViewById(R.id.select_back_person);
		btnBack = (Button) findViewById(R.id.back_person);
		tvShow = (TextView) findViewById(R.id.show_person);
		btOption = (Button) findViewById(R.id.sure_person);

		// 清空数据
		CheckPerson.check_person_list_selected.clear();

		// Clearing the result list first means confirm yields only this session's picks; building
		// the adapter also resets the shared checked states to false, one per person.
		mAdapter = new CheckPersonAdapter(CheckPerson.check_person_list,
				CheckPersonActivity.this);
		lvSelect.setAdapter(mAdapter);
		dataChanged();
		// 全选
		btSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < CheckPerson.check_person_list.size(); i++) {
					CheckPersonAdapter.getListSelected().set(i, true);
				}
				checkNum = CheckPerson.check_person_list.size();
				dataChanged();
			}
		});

		// 全不选
		btCancelAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < CheckPerson.check_person_list.size(); i++) {
					CheckPersonAdapter.getListSelected().set(i, false);
				}
				checkNum = 0;
				dataChanged();
			}
		});

		// 反选
		btSelectBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row flips, so the count moves by one per row: with five people and two
				// checked, checkNum goes from 2 down to 0 and then up to 3 by the end of the loop.
				for (int i = 0; i < CheckPerson.check_person_list.size(); i++) {
					if (CheckPersonAdapter.getListSelected().get(i)) {
						CheckPersonAdapter.getListSelected().set(i, false);
						checkNum--;
					} else {
						CheckPersonAdapter.getListSelected().set(i, true);
						checkNum++;
					}
				}
				dataChanged();
			}
		});

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// listView子项的点击事件
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 更新CheckBox的状态
				CheckPersonAdapter.ViewHolderCheckPerson holder = (CheckPersonAdapter.ViewHolderCheckPerson) view
						.getTag();
				// The row's holder comes from the tag set in the adapter's getView; toggling the
				// box and storing its new state by position keeps the view and the shared state
				// list in step.
				holder.cb.toggle();
				CheckPersonAdapter.getListSelected().set(position,
						holder.cb.isChecked());

				if (holder.cb.isChecked()) {
					checkNum++;
				} else {
					checkNum--;
				}

				strShow = String.format(getResources().getString(R.string.str_show), checkNum);
				tvShow.setText(strShow);
				option();
			}
		});

	}

	/**
	 * 删除指定位置的数据及其选中状态 position：要删除的位置
	 * */
	private void delete(int position) {
		ArrayList<String> tmp = new ArrayList<String>();
		CheckProjectCategory.list.remove(position);// 现在数据源中删除
		tmp.addAll(CheckProjectCategory.list);// 复制剩下的所有数据到临时的容器中

		CheckProjectCategory.list.clear();// 清空数据源中所有的数据
		CheckProjectCategory.list.addAll(tmp);// 把临时容器中的数据添加到数据源中

		MyAdapter.getListSelected().remove(position);// 删除对应的选中状态
	}

	/**
	 * Redraws the rows from the shared states, rewrites the count label and then re-evaluates the
	 * confirm button.
	 */
	private void dataChanged() {
		// 通知listView刷新
		mAdapter.notifyDataSetChanged();
		strShow = String.format(getResources().getString(R.string.string_show), checkNum);
		tvShow.setText(strShow);
		Log.i("info", "数量：："+checkNum);
		option();
	}

	/**
	 * Shows the confirm button while at least one row is checked, attaching its listener again on
	 * each call, and hides the button otherwise.
	 */
	private void option() {
		// 判断是否有选中的
		if (checkNum > 0) {
			btOption.setVisibility(View.VISIBLE);
			// 确定选择后返回选中的人员
			btOption.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Selected people are added in list order.
					for (int i = 0; i < CheckPerson.check_person_list.size(); i++) {
						if (CheckPersonAdapter.getListSelected().get(i)) {
							CheckPerson.check_person_list_selected
							.add(CheckPerson.check_person_list.get(i));
							lvSelect.setAdapter(mAdapter);

							dataChanged();
						}
					}

					// The result carries no extras, so the chosen people reach the caller only
					// through the static selected list.
					Intent intent = new Intent();

					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			btOption.setVisibility(View.GONE);
		}
	}
}
