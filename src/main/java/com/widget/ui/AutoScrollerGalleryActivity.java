/*
 * Shows a full-screen gallery of pictures in an auto-scrolling pager. onCreate reads a JSON intent
 * extra into a message object and takes its picture URL list and title from it. It then builds the
 * title bar and the pager. init must run after setContentView so findViewById can find the pager,
 * and picArrayList must be filled before init hands it to the adapter.
 */
package com.widget.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.kcode.autoscrollviewpager.view.AutoScrollViewPager;
import com.kcode.autoscrollviewpager.view.BaseViewPagerAdapter;
import com.obrotia.poiandroid.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AutoScrollerGalleryActivity extends BaseActivity{

	private AutoScrollViewPager mAutoScrollViewPager;
	private BaseViewPagerAdapter<String> mBaseViewPagerAdapter;

	private ArrayList<String> picArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auto_scroller_gallery);
		try {
			String newsMessageJson = getIntent().getStringExtra("QNM");
			// Gson maps the JSON text onto the message type, and a null extra yields null.
			QueryNewsMessage queryNewsMessage = new Gson().fromJson(newsMessageJson, QueryNewsMessage.class);
			if (queryNewsMessage != null) {
				picArrayList = queryNewsMessage.getPicArrayList();
			}
			initTitle(queryNewsMessage.getTM());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		init();
	}

	private void initViews() {
	}

	/**
	 * 初始化标题
	 *
	 */
	private void initTitle(String title) {
		TopTitle topTitle = new TopTitle(AutoScrollerGalleryActivity.this);
		topTitle.setMiddleTitleText(title).setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void init() {
		mAutoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.image_auto_scroller);
		mBaseViewPagerAdapter = new BaseViewPagerAdapter<String>(this, listener) {
			@Override
			public void loadImage(ImageView imageView, int position, String url) {
				// CENTER_INSIDE scales large pictures down to fit whole, never cropping or
				// enlarging them.
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				// Picasso fetches each URL asynchronously into that page's image view.
				Picasso.with(AutoScrollerGalleryActivity.this).load(url).into(imageView);
			}

			@Override
			public void setSubTitle(TextView tvSubTitle, int position, String item) {
				// Pages show no caption.
				tvSubTitle.setText("");
			}
		};
		mAutoScrollViewPager.setAdapter(mBaseViewPagerAdapter);

		mBaseViewPagerAdapter.add(picArrayList);
	}

	private BaseViewPagerAdapter.OnAutoViewPagerItemClickListener listener = new BaseViewPagerAdapter.OnAutoViewPagerItemClickListener<String>() {
		@Override
		public void onItemClick(int position, String item) {
		}
	};

}
