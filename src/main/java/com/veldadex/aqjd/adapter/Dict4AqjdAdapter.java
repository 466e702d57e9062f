/*
 * Feeds a list of ApproveDict4Aqjd items to a list view: each row shows an item's description and
 * a checkbox that mirrors its checked flag. Rows are inflated once and reused, and a holder kept
 * in each row's tag saves repeated view lookups.
 */
package com.veldadex.aqjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldadex.aqjd.Element.ApproveDict4Aqjd;
import com.veldadex.aqjd.activity.R;

import java.util.ArrayList;

public class Dict4AqjdAdapter extends BaseAdapter {
	/**
	 * Stored by reference, so changes made to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<ApproveDict4Aqjd> unitList;
	private LayoutInflater mInflater;
	private Context context;

	public Dict4AqjdAdapter(ArrayList<ApproveDict4Aqjd> unitList, Context context) {
		this.unitList = unitList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads unitList without a null check, is
		// never asked for a row then.
		return unitList == null ? 0 : unitList.size();
	}

	@Override
	public Object getItem(int position) {
		return unitList == null ? null : unitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		UnitViewHolder viewHolder;
		ApproveDict4Aqjd wtlbOne = unitList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_dict_item_aqjd,
					viewGroup, false);

			viewHolder = new UnitViewHolder();
			// 获得 tv_unitName 和 cb_check 控件
			viewHolder.tv_unitName = (TextView) convertView
					.findViewById(R.id.tv_unitName);
			viewHolder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_check);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UnitViewHolder) convertView.getTag();
		}
		// Both values are set on every bind because a reused row still shows the previous item's
		// state.
		viewHolder.cb_check.setChecked(wtlbOne.isChecked());
		viewHolder.tv_unitName.setText(wtlbOne.getDescription());

		return convertView;
	}

	class UnitViewHolder {
		private TextView tv_unitName;
		private CheckBox cb_check;
	}
}
