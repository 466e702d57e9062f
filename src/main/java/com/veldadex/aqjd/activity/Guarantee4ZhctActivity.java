/*
 * A two-tab screen pairs a ViewPager with two header text views and a sliding cursor image: page 0
 * is a main-department fragment and page 1 a grantee fragment. onCreate inflates
 * activity_guarantee, then builds the title bar, headers, cursor, fragment list and pager in an
 * order where each step uses fields from the steps before it. Tapping a header or swiping selects
 * a page. MyOnPageChangeListener then compares the new page with the shared currIndex to slide the
 * cursor and turn the chosen header yellow.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.aqjd.adapter.GuaranteeFragment4AqjdAdapter;
import com.veldadex.aqjd.fragement.Grantee4AqjdFragment;
import com.veldadex.aqjd.fragement.MainDepartment4AqjdFragment;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;

public class Guarantee4ZhctActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private ArrayList<Fragment> fragmentArrayList;
	private TextView granteeView;// 包保人
	private TextView mainDepartmentView;// 主管部门
	/**
	 * Start x of the cursor for the slide to page 1; set to 0 in InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Previously selected page; onPageSelected decides the slide direction from it, then replaces
	 * it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Pixels between the two tab positions: half the screen width, e.g. 360 on a 720 px screen.
	 */
	private int position_one;// 单个水平动画位移
	private int position_two;// 单个水平动画位移
	public Context context;
	private ImageView cursor;// 动画图片
	/**
	 * Assigned in InitFragment and handed to the pager adapter in InitViewPager.
	 */
	private FragmentManager fragmentManager = null;//fragment管理

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee);
		context = this;
		initTopTitle();
		// Headers must be bound before InitViewPager colors them, and fragments created before the
		// adapter is built.
		InitTextView();
		InitImageView();
		InitFragment();
		InitViewPager();
	}

	/**
	 * 初始化TopTitle
	 */
	private void initTopTitle() {
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("包保");
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen when the title bar's left text or image is tapped.
				finish();
			}
		});
	}

	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onResume() {
		// Forces portrait on each resume, calling setRequestedOrientation only when another
		// orientation is requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		granteeView = (TextView) findViewById(R.id.granteeView);
		mainDepartmentView = (TextView) findViewById(R.id.mainDepartmentView);
		// Each listener holds the page index to show: grantee header 1, main-department header 0,
		// as ordered in InitFragment.
		granteeView.setOnClickListener(new MyOnClickListener(1));
		mainDepartmentView.setOnClickListener(new MyOnClickListener(0));
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new GuaranteeFragment4AqjdAdapter(fragmentManager,
				fragmentArrayList));
		// Keeps the neighbouring page alive; with two pages both fragments stay created.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(0);//默认显示第一页
		// Colors the first header directly, since setCurrentItem(0) runs before the page listener
		// is registered.
		resetTextViewTextColor();
		mainDepartmentView.setTextColor(getResources()
				.getColor(R.color.yellow));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Half the screen width, one header wide: 720 px yields 360.
		bmpW = screenW / 2;
		setBmpW(cursor, bmpW);
		offset = 0;
		// Floating-point half then truncated, so 721 px gives 360.5 stored as 360.
		position_one = (int) (screenW / 2.0);
		position_two = position_one * 1;
	}

	/**
	 * 初始化fragment
	 */
	private void InitFragment() {
		fragmentArrayList = new ArrayList<>();
		// Insertion order sets page numbers: 0 main department, 1 grantee.
		fragmentArrayList.add(new MainDepartment4AqjdFragment());
		fragmentArrayList.add(new Grantee4AqjdFragment());
		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * 设置ImageView偏移位置
	 */
	private void setBmpW(ImageView imageView, int mWidth) {
		// Keeps the layout's existing parameters and replaces only the width.
		ViewGroup.LayoutParams para = imageView.getLayoutParams();
		para.width = mWidth;
		imageView.setLayoutParams(para);
	}

	/**
	 * 重置颜色
	 */
	private void resetTextViewTextColor() {
		// Whitens both headers; callers then mark the selected one yellow.
		granteeView.setTextColor(getResources().getColor(R.color.white));
		mainDepartmentView.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Changing the page fires onPageSelected, which animates the cursor and updates header
			// colors.
			mViewPager.setCurrentItem(index);// 点击头标切换相应Fragment
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Moving to page 1 slides the cursor from offset to position_one, and moving to page 0
		 * slides it from position_one to 0; on a 720 px screen the move to page 1 goes 0 to 360.
		 */
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					resetTextViewTextColor();
					mainDepartmentView.setTextColor(getResources().getColor(
							R.color.yellow));
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					resetTextViewTextColor();
					granteeView.setTextColor(getResources().getColor(
							R.color.yellow));
				}
			}
			// Updated before the animation runs so the next selection is compared with this page.
			currIndex = position;
			// Fill-after leaves the cursor drawn where the 300 ms slide ends instead of snapping
			// back.
			animation.setFillAfter(true);
			// 根据页面设置动画结束的位置
			animation.setDuration(300);
			// 设置动画时间（线性）
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
