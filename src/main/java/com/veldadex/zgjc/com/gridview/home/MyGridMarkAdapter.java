/*
 * Drives a two-cell grid where each cell shows a label and an icon and opens a screen when tapped.
 * Labels, icons and target screens are three parallel arrays matched by position. getCount follows
 * the label array, so all three arrays must stay the same length or binding and tapping will index
 * past the shorter ones.
 */
package com.veldadex.zgjc.com.gridview.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilia.home.BaseViewHolder;
import com.veldadex.zgjc.activity.MarkActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SignQueryActivity;

/**
 * 签到页的功能区：签到、签到查询
 */
public class MyGridMarkAdapter extends BaseAdapter {
	private Activity mActivity;

	/**
	 * The field is public and can be replaced; a longer array also needs matching entries in imgs
	 * and getTargets.
	 */
	public String[] img_text = {"签到", "签到查询"};
	// 图片的id
	public int[] imgs = {R.drawable.sign_in, R.drawable.sign};

	public MyGridMarkAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 各格打开的界面
	 */
	protected Class<?>[] getTargets() {
		// A new array is built on every tap. A subclass can override this method to send the same
		// cells to other screens.
		return new Class<?>[]{MarkActivity.class, SignQueryActivity.class};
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_item_more_zg, parent, false);
		}
		TextView img_textview = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView img_image = BaseViewHolder.get(convertView, R.id.iv_item);
		img_image.setBackgroundResource(imgs[position]);
		img_textview.setText(img_text[position]);
		// A new listener is set on every bind, so a recycled view opens the screen for its current
		// position, not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, getTargets()[position]));
			}
		});
		return convertView;
	}
}
