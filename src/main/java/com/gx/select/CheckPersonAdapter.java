/*
 * Binds each person map to a row with name, unit and a checkbox, taking the checked state for each
 * position from one static Boolean list that the selection screen reads and writes directly.
 * Building an adapter replaces that list with a fresh one holding one false per person, so states
 * from earlier instances are dropped.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckPersonAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	private List<Map<String, Object>> list;
	private static ArrayList<Boolean> listSelected;

	@SuppressLint("UseSparseArrays")
	public CheckPersonAdapter(ArrayList<Map<String, Object>> list,
			Context context) {
		this.context = context;
		// A null source becomes an empty list, so the row count and the state list are simply
		// empty.
		if (list == null) {
			this.list = new ArrayList<Map<String, Object>>();
		} else {
			this.list = list;
		}
		inflater = LayoutInflater.from(this.context);

		listSelected = new ArrayList<Boolean>();
		// 初始化数据
		initData();
	}

	/**
	 * Shared by every caller; its indexes match positions in the adapter's list.
	 */
	public static ArrayList<Boolean> getListSelected() {
		return listSelected;
	}

	public static void setlistSelected(ArrayList<Boolean> listSelected) {
		CheckPersonAdapter.listSelected = listSelected;
	}

	private void initData() {
		for (int i = 0; i < list.size(); i++) {
			getListSelected().add(false);
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup patent) {
		ViewHolderCheckPerson holder;
		// Rows are inflated once and reused; the holder kept in the tag also lets the item click
		// handler reach the checkbox.
		if (convertView == null) {
			holder = new ViewHolderCheckPerson();
			convertView = inflater.inflate(R.layout.check_person_item, null);
			holder.check_person_name = (TextView) convertView
					.findViewById(R.id.check_person_name);
			holder.check_person_unit = (TextView) convertView
					.findViewById(R.id.check_person_unit);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.ck_select_person);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCheckPerson) convertView.getTag();
		}

		holder.check_person_name.setText((String) list.get(position).get("userName"));
		holder.check_person_unit.setText((String) list.get(position).get("unitName"));

		// A reused row must be reset from the shared state, or a recycled checkbox would show
		// another row's state.
		holder.cb.setChecked(getListSelected().get(position));

		return convertView;
	}

	class ViewHolderCheckPerson {
		CheckBox cb;
		TextView check_person_name;
		TextView check_person_unit;
		
	}

}
