/*
 * Spinner adapter over a list of string maps. It shows each map's "value" both closed and in the
 * dropdown, while the caller reads "key" from getItem. The list is held by reference, so changes
 * to it show after notifyDataSetChanged.
 */
package com.dorvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 下拉框适配器：每项是一个Map，显示"value"，"key"由调用者取用
 */
public class MapSpinnerAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> data;

	public MapSpinnerAdapter(Context context, List<Map<String, String>> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner and its dropdown use the two stock Android layouts. Both have a text1
		// TextView.
		return bindText(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindText(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View bindText(int layout, int position, View convertView, ViewGroup parent) {
		// An existing view is reused and only its text is replaced; a new one is inflated only
		// when none is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position).get("value"));
		return convertView;
	}
}
