package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.MyEmpCommutAreaPublishActivity;
import com.obrotia.poiandroid.R;

/**
 * 枢纽公交大巴 网格适配器：按枢纽打开区域公交大巴信息，index 0 为成都枢纽，1 为重庆枢纽
 */
public class MyGridEmployeeAreaHubBusInforAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text = { "成都枢纽", "重庆枢纽" };
	public String[] img_sub_text = { "成都枢纽公交大巴线路", "重庆枢纽公交大巴线路" };
	public int[] imgs = { R.drawable.chengdu, R.drawable.chongqing };

	public MyGridEmployeeAreaHubBusInforAdapter(Context c) {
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
				Intent intent = new Intent(mContext, MyEmpCommutAreaPublishActivity.class);
				intent.putExtra("index", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
