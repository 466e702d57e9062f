/*
 * Shows the images in Bimp.selectPicture full screen on a black pager, with one zoomable PhotoView
 * per page. The page count is read from that shared list each time the pager asks, so the list
 * must be filled before this screen opens. Each page view is built when needed and removed when
 * the pager drops it. The view itself serves as the page key.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageDisplayer;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;

/**
 * 显示物资图片(下载到本地的 Bimp.selectPicture)，左右滑动切换，双指缩放
 */
public class ShowPicturesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewPagerFixed pager = new ViewPagerFixed(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.selectPicture.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView img = new PhotoView(ShowPicturesActivity.this);
				img.enable();
				// With a null thumbnail and showThumb false, the full local file is decoded,
				// scaled by ImageDisplayer to the screen width.
				ImageDisplayer.getInstance(ShowPicturesActivity.this).displayBmp(img, null, Bimp.selectPicture.get(position), false);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
