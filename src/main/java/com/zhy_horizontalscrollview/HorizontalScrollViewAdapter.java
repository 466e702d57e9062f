/*
 * Supplies views for a horizontal menu, pairing icon resource mDatas[i] with label mDataString[i]
 * at each position. getCount follows the icon list, so the label list must be at least as long.
 */
package com.zhy_horizontalscrollview;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

/**
 * 横向滚动菜单的数据：图标与文字按下标对应
 */
public class HorizontalScrollViewAdapter {

	private LayoutInflater mInflater;
	private List<Integer> mDatas;
	private List<String> mDataString;

	public HorizontalScrollViewAdapter(Context context, List<Integer> mDatas, List<String> mDataString) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.mDataString = mDataString;
	}

	public int getCount() {
		return mDatas.size();
	}

	public View getView(int position, ViewGroup parent) {
		// A new row is inflated on every call with no view reuse. Passing false leaves attaching
		// it to parent to the caller.
		View view = mInflater.inflate(R.layout.horizontal_scroll_item, parent, false);
		((ImageView) view.findViewById(R.id.id_index_gallery_item_image)).setImageResource(mDatas.get(position));
		((TextView) view.findViewById(R.id.id_index_gallery_item_text)).setText(mDataString.get(position));
		return view;
	}
}
