package com.veldadex.zgjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldadex.zgjc.Element.ApproveDict;
import com.veldadex.zgjc.activity.R;

import java.util.ArrayList;

/**
 * List adapter that shows an ApproveDict's description with a check box reflecting its checked
 * flag.
 */
public class DictAdapter extends BaseAdapter {
	private ArrayList<ApproveDict> unitList;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * The list is kept by reference, not copied, so call notifyDataSetChanged after changing it.
	 */
	public DictAdapter(ArrayList<ApproveDict> unitList, Context context) {
		this.unitList = unitList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return unitList == null ? 0 : unitList.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param position Position of the item whose data we want within the adapter's
	 *                 data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return unitList == null ? null : unitList.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position The position of the item within the adapter's data set whose
	 *                 row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data set.
	 * You can either create a View manually or inflate it from an XML layout file.
	 * When the View is inflated, the parent View (GridView, ListView...) will apply
	 * layout parameters defined in the cell's XML file. When it comes to new data,
	 * the list or grid will repeat the process of asking the adapter for a View and
	 * populating it.
	 * 
	 * @param position    The position of the item within the adapter's data set of
	 *                    the item whose view we want.
	 * @param convertView The old view to reuse, if possible. Note: You should check
	 *                    that this view is non-null and of an appropriate type
	 *                    before using. If it is not possible to convert this view
	 *                    to display the correct data, this method can create a new
	 *                    view. Heterogeneous lists can specify their number of view
	 *                    types, so that this View is always of the right type (see
	 *                    {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
	 * @param viewGroup   The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Unlike getCount, this assumes the list is not null; the framework only asks for
		// positions below getCount.
		ApproveDict wtlbOne = unitList.get(position);

		View view;
		UnitViewHolder viewHolder;
		
		if (convertView == null) {
			view = mInflater.inflate(R.layout.listview_dict_item, viewGroup, false);
			viewHolder = new UnitViewHolder();
			viewHolder.tv_unitName = (TextView) view.findViewById(R.id.tv_unitName);
			viewHolder.cb_check = (CheckBox) view.findViewById(R.id.cb_check);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (UnitViewHolder) view.getTag();
		}
		// Both fields are reset on every bind, because recycled rows still carry the state of
		// earlier items.
		viewHolder.cb_check.setChecked(wtlbOne.isChecked());
		viewHolder.tv_unitName.setText(wtlbOne.getDescription());

		return view;
	}

	/**
	 * Caches the row's child views in the view tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class UnitViewHolder {
		CheckBox cb_check;
		TextView tv_unitName;
	}

}
