/*
 * Shows the entries of CheckProjectCategory.list as a checkable list and, on confirmation, copies
 * the checked entries into CheckProjectCategory.list_selected and returns RESULT_OK. The checked
 * flags live in MyAdapter's static list from getListSelected(), which matches
 * CheckProjectCategory.list position by position. checkNum is a running count that each button and
 * row tap keeps in step with those flags. dataChanged refreshes the rows and the count label, then
 * calls option, which shows the confirm button only while checkNum is above zero.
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
import com.widget.util.CheckProjectCategory;

import java.util.ArrayList;

public class CheckProjectActivity extends BaseActivity {

	private ListView lvSelect;
	private Button btSelectAll;
	private Button btCancelAll;
	private Button btSelectBack;
	private Button btnBack; 
	private TextView tvShow;
	private Button btOption;
	private String strShow;
	private int checkNum; // 记录选中的条目数量
	private MyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_project);
		lvSelect = (ListView) findViewById(R.id.select_list);
		btSelectAll = (Button) findViewById(R.id.select_all);
		btCancelAll = (Button) findViewById(R.id.cancel_all);
		btSelectBack = (Button) findViewById(R.id.select_back);
		btnBack = (Button) findViewById(R.id.back_project);
		tvShow = (TextView) findViewById(R.id.show);
		btOption = (Button) findViewById(R.id.sure_project);
		// Emptied first so the result holds only the entries confirmed in this session.
		CheckProjectCategory.list_selected.clear();
		mAdapter = new MyAdapter(CheckProjectCategory.list,CheckProjectActivity.this);
		lvSelect.setAdapter(mAdapter);
		dataChanged();
		//全选
		btSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i=0;i<CheckProjectCategory.list.size();i++){
					// Assumes the flag list is at least as long as CheckProjectCategory.list,
					// because set throws IndexOutOfBoundsException otherwise.
					MyAdapter.getListSelected().set(i, true);
				}
				checkNum = CheckProjectCategory.list.size();
				dataChanged();
			}
		});
		//全不选
		btCancelAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i = 0;i < CheckProjectCategory.list.size();i++){
					MyAdapter.getListSelected().set(i, false);
				}
				checkNum = 0;
				dataChanged();
			}
		});
		//反选
		btSelectBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each flag is flipped and the count moves with it, e.g. 2 of 5 checked gives 2 -
				// 2 + 3 = 3.
				for(int i=0;i<CheckProjectCategory.list.size();i++){
					if (MyAdapter.getListSelected().get(i)) {
						MyAdapter.getListSelected().set(i, false);
						checkNum--;
					} else {
						MyAdapter.getListSelected().set(i, true);
						checkNum++;
					}
				}
				dataChanged();
			}
		});
		//返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		//选中
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The adapter stores a ViewHolder as each row's tag, so toggling its checkbox and
				// copying the new state keeps the view and the flag list in agreement.
				MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder) view.getTag();
				vHollder.cb.toggle();
				MyAdapter.getListSelected().set(position, vHollder.cb.isChecked());
				if (vHollder.cb.isChecked()) {
					checkNum++;
				} else {
					checkNum--;
				}
				// Only the label is updated here, since the tapped row's checkbox already shows
				// the new state and no full refresh is needed.
				strShow = String.format(getResources().getString(R.string.str_show), checkNum);
				tvShow.setText(strShow);
				option();
			}
		});
	}
	
	/**
	 * 
	 * @param pos 移除所选项
	 */
	private void delete(int pos){
		// The entry at pos and its flag are both removed, so the remaining entries and flags still
		// line up by index.
		ArrayList<String> list_item = new ArrayList<String>();
        CheckProjectCategory.list.remove(pos);
        list_item.addAll(CheckProjectCategory.list);
        CheckProjectCategory.list.clear();
        CheckProjectCategory.list.addAll(list_item);   
        MyAdapter.getListSelected().remove(pos);
	}
	/**
	 * 改变状态
	 */
	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
		strShow = String.format(getResources().getString(R.string.string_show),checkNum);
		tvShow.setText(strShow);
		Log.i("info", "数量：："+checkNum);
		option();
	}
	/**
	 * 是否确定
	 */
	private void option(){
		// The click listener is set again on every call, so it always runs against the current
		// flags.
		if(checkNum > 0){
			btOption.setVisibility(View.VISIBLE);
			btOption.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checked entries are appended in list order.
					for(int i=0;i<CheckProjectCategory.list.size();i++){
						if (MyAdapter.getListSelected().get(i)) {
							CheckProjectCategory.list_selected.add(CheckProjectCategory.list.get(i));
							
							lvSelect.setAdapter(mAdapter);
							dataChanged();
						}
					}
					// The intent carries no data, and the caller reads the choices from the static
					// list_selected.
					Intent intent = new Intent(); 
					setResult(RESULT_OK,intent);
					CheckProjectActivity.this.finish();
				}
			});
		} else {
			btOption.setVisibility(View.GONE);
		}
	}
	
}
