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

/**
 * 铁路通勤信息 网格适配器：通勤范围、一卡通使用信息
 */
public class MyGridEmployeeCommutingRailwayInforAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text = { "通勤范围", "一卡通使用" };
	public String[] img_sub_text = { "职工通勤范围", "通勤一卡通使用说明" };
	public int[] imgs = { R.drawable.tongqing, R.drawable.tongqcard };
	// 与img_text同序，按模块名查询发布的信息
	private String[] moduleNames = { "通勤范围", "一卡通使用" };

	public MyGridEmployeeCommutingRailwayInforAdapter(Context c) {
		mContext = c;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyRailwayComInformationMoreActivity.class);
				intent.putExtra("moduleName", moduleNames[position]);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
