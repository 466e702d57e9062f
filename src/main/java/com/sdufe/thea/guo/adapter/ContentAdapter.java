/*
 * Binds a list of ContentModel items to rows for the side menu, each showing an image resource and
 * a text.
 */
package com.sdufe.thea.guo.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.sdufe.thea.guo.model.ContentModel;

/**
 * 侧滑菜单列表的适配器
 */
public class ContentAdapter extends BaseAdapter {

	private Context context;
	private List<ContentModel> list;

	public ContentAdapter(Context context, List<ContentModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row's layout params apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.content_item, parent, false);
		}
		// No holder is used: both views are looked up again on each bind.
		ImageView item_imageview = (ImageView) convertView.findViewById(R.id.item_imageview);
		TextView item_textview = (TextView) convertView.findViewById(R.id.item_textview);
		// getImageView supplies a drawable resource id, not a view.
		item_imageview.setImageResource(list.get(position).getImageView());
		item_textview.setText(list.get(position).getText());
		return convertView;
	}
}
