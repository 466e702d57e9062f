/*
 * Full-screen pager over the image paths in MyAdapter.mSelectedImage, with one zoomable PhotoView
 * per page. The page count follows that static list's size.
 */
package com.zhy.imageloader;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.king.photo.zoom.PhotoView;

/**
 * 预览选中的图片，左右滑动切换，双指缩放
 */
public class ImageZoomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Reads the static list directly. The pager is never notified, so the list should
				// not change while this screen is open.
				return MyAdapter.mSelectedImage.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each side, so a 4000x3000 photo decodes at 2000x1500,
				// a quarter of the pixels.
				options.inSampleSize = 2;
				PhotoView photoView = new PhotoView(ImageZoomActivity.this);
				photoView.enable();
				photoView.setImageBitmap(BitmapFactory.decodeFile(MyAdapter.mSelectedImage.get(position), options));
				container.addView(photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are not reused: each destroyed page's view is removed, and instantiateItem
				// builds and decodes a new one when the page returns.
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
