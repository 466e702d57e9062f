/*
 * Fills a four-cell grid of commuting bus route types, each cell showing an image, a title and a
 * subtitle taken from three parallel arrays by position. The index field picks between two hub
 * variants. A click on any cell builds a module name from the cell and that choice, and hands it
 * to queryModuleName, which opens MyRailwayComInformationMoreActivity.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.obrotia.poiandroid.R;

public class MyGridEmployeeCommutingHubBusInforAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Parallel with img_sub_text and imgs: getCount uses this array's length, so the other two
	 * need at least as many entries or getView throws for the last positions.
	 */
	public String[] img_text = {"接站线路","站区摆渡线路","直达线路","驳接线路"};
	public String[] img_sub_text = {"汽车接站线路","站区摆渡汽车线路","直达北编客车线路","市内驳接公交线路"};
	public int[] imgs = {R.drawable.jiezhan,
			R.drawable.zhanneibd,R.drawable.zhidaxian,R.drawable.freline};
	/**
	 * Only 0 selects the first hub; any other value selects the second.
	 */
	public MyGridEmployeeCommutingHubBusInforAdapter(Context c,int index){
		mContext = c;
		this.index = index;
	}
	public MyGridEmployeeCommutingHubBusInforAdapter(Context c){
		this(c, 0);
	}
//	点击项是成都枢纽还是重庆枢纽，0表示成都
	public int index = 0;
	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,
				R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Each branch replaces the listener on a recycled view, and positions 0 to 3 cover every
		// cell, so no view keeps the action of its earlier position.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// index is read when the click happens, not when the view is bound, so
					// changing it later changes where existing cells lead.
					if (index == 0) {
						//接线线路
						queryModuleName("成都枢纽公交大巴(接线线路)");
					}
					else {
						//接线线路
						queryModuleName("重庆枢纽公交大巴(接线线路)");
					}
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (index == 0) {
						//站区摆渡线路
						queryModuleName("成都枢纽公交大巴(站区摆渡线路)");
					}
					else {
						//站区摆渡线路
						queryModuleName("重庆枢纽公交大巴(站区摆渡线路)");
					}
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (index == 0) {
						//直达线路
						queryModuleName("成都枢纽公交大巴(直达线路)");
					}
					else {
						//直达线路
						queryModuleName("重庆枢纽公交大巴(直达线路)");
					}
				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (index == 0) {
						//驳接线路
						queryModuleName("成都枢纽公交大巴(驳接线路)");
					}
					else {
						//驳接线路
						queryModuleName("重庆枢纽公交大巴(驳接线路)");
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * The module name is the only extra placed on the intent, under the key "moduleName".
	 */
	public void queryModuleName(String moduleName)
	{
		Intent intent = new Intent(mContext,
				MyRailwayComInformationMoreActivity.class);
		intent.putExtra("moduleName", moduleName);
		mContext.startActivity(intent);
	}
}
