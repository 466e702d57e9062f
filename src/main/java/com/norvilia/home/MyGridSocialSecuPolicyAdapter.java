package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.obrotia.poiandroid.R;

/**
 * 社保政策 网格适配器：打开社保政策宣传信息列表
 */
public class MyGridSocialSecuPolicyAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text = { "社保政策宣传" };
	public String[] img_sub_text = { "社会保险政策宣传" };
	public int[] imgs = { R.drawable.policy_rule };

	public MyGridSocialSecuPolicyAdapter(Context c) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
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
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 模块名即查询的信息类别
					Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent.putExtra("moduleName", "社保政策宣传");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
