/*
 * Fills a two-cell grid of commuting hubs from parallel title, subtitle and image arrays. Each
 * cell gets a click listener that opens MyRailwayComInformationMoreActivity with a fixed module
 * name for that hub in the "moduleName" extra.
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

public class MyGridEmployeeCommutingHubInforAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * getCount uses this length, so img_sub_text and imgs need at least as many entries.
	 */
	public String[] img_text =
	{ "成都枢纽", "重庆枢纽" };
	public String[] img_sub_text =
	{ "成都通勤列车车次、时刻", "重庆通勤列车车次、时刻" };
	public int[] imgs =
	{ R.drawable.shuniu,
			R.drawable.tongqtime };

	public MyGridEmployeeCommutingHubInforAdapter(Context c)
	{
		mContext = c;
	}

	@Override
	public int getCount()
	{
		return img_text.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as it is; its image, texts and listener are all overwritten
		// below on every call.
		if (convertView == null)
		{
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
		// Both positions set a listener, so a recycled cell always takes the action of its current
		// position.
		if (position == 0)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext,
							MyRailwayComInformationMoreActivity.class);
					// The extra key is the same one the bus route adapter uses, so both grids lead
					// to one activity that tells them apart only by this string.
					intent.putExtra("moduleName", "成都枢纽通勤列车信息");
					mContext.startActivity(intent);
				}
			});
		} else if (position == 1)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext,
							MyRailwayComInformationMoreActivity.class);
					intent.putExtra("moduleName", "重庆枢纽通勤列车信息");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
