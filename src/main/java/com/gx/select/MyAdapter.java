/*
 * Shows a list of strings in rows, each with a text and a check box, using the standard Android
 * adapter pattern. Check states live in a static list that runs parallel to the strings, where
 * index i holds the state of row i. Each constructor call replaces that static list with one false
 * per string, so the most recent adapter decides what getListSelected returns.
 */
package com.gx.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import java.util.ArrayList;

/**
 * 带复选框的文字列表，选中状态按行号存放在静态列表中
 */
public class MyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> list;
	/**
	 * Static, so every MyAdapter and every caller of getListSelected shares it; its size equals
	 * the size of the list passed to the latest constructor.
	 */
	private static ArrayList<Boolean> listSelected;

	public MyAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		listSelected = new ArrayList<Boolean>();
		// For example, three strings give [false, false, false], so all rows start unchecked.
		for (int i = 0; i < list.size(); i++) {
			listSelected.add(false);
		}
	}

	public static ArrayList<Boolean> getListSelected() {
		return listSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id names the same string only while the list
		// order stays fixed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated, and its two child views cached in a ViewHolder tag, only when no
		// recycled view is passed in; otherwise the cached holder is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		// The check state is set on every bind, because a recycled row would otherwise keep the
		// check of the row it showed before.
		holder.cb.setChecked(listSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
