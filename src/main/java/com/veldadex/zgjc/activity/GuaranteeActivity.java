/*
 * Shows a two-page ViewPager of fragments under a title bar, with two tab labels and a sliding
 * cursor image beneath them. onCreate sets up the title bar, labels, cursor, fragment list and
 * pager in that order: the pager needs the fragment list and manager, and its setup recolors the
 * labels. Clicking a label moves the pager, and each page change slides the cursor half a screen
 * and highlights the active label in yellow. currIndex carries the last selected page between
 * page-change calls so the slide direction can be chosen.
 */
package com.veldadex.zgjc.activity;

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

import com.veldadex.zgjc.R;
import com.veldadex.zgjc.adapter.GuaranteeFragmentAdapter;
import com.veldadex.zgjc.fragement.GranteeFragment;
import com.veldadex.zgjc.fragement.MainDepartmentFragment;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;

/**
 * 包保
 */
public class GuaranteeActivity extends FragmentActivity {
	private TextView granteeView;
	private TextView mainDepartmentView;
	private ViewPager mViewPager;
	private ImageView cursor;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private int position_one;
	private int position_two;
	private ArrayList<Fragment> fragmentArrayList;
	private FragmentManager fragmentManager;
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee);
		context = this;
		initTopTitle();
		InitTextView();
		InitImageView();
		// Must run before InitViewPager, because the adapter is built from fragmentArrayList and
		// fragmentManager, which are set here.
		InitFragment();
		InitViewPager();
	}
	/**
	 * 提供标题栏
	 */
	private void initTopTitle() {
		TopTitleView topTitle = new TopTitleView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("包保");
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	@Override
	protected void onResume() {
		//设置屏幕的显示,保持竖屏
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	private void InitTextView() {
		granteeView = (TextView) findViewById(R.id.granteeView);
		mainDepartmentView = (TextView) findViewById(R.id.mainDepartmentView);
		// Each listener holds the page it selects: the grantee label opens page 1 and the main
		// department label opens page 0, matching the fragment order in InitFragment.
		granteeView.setOnClickListener(new MyOnClickListener(1));
		mainDepartmentView.setOnClickListener(new MyOnClickListener(0));
	}
	private void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new GuaranteeFragmentAdapter(fragmentManager, fragmentArrayList));
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(0);
		// The listener is attached only after this, so page 0's label is highlighted here
		// directly.
		resetTextViewTextColor();
		mainDepartmentView.setTextColor(getResources().getColor(R.color.yellow));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
    private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The cursor is one tab wide. On a 1080 px screen it is 540 px wide, and position_one is
		// 540, the x where the second tab starts.
		bmpW = screenW / 2;
		/**
		 * 设置图片的宽度
		 */
		setBmpW(cursor, bmpW);
		offset = 0;
		position_one = (int) (screenW / 2.0);
		position_two = position_one * 1;
	}

	private void InitFragment() {
		fragmentArrayList = new ArrayList<Fragment>();
		fragmentArrayList.add(new MainDepartmentFragment());
		fragmentArrayList.add(new GranteeFragment());
		fragmentManager = getSupportFragmentManager();
	}
	/**
	 * Resizes the view by changing its existing layout params in place and setting them back so
	 * the new width is applied.
	 */
	private void setBmpW(ImageView imageView, int mWidth) {
		ViewGroup.LayoutParams para;
		para = imageView.getLayoutParams();
		para.width = mWidth;
		imageView.setLayoutParams(para);
	}
	/**
	 * 初始化文字颜色
	 */
	private void resetTextViewTextColor() {
		granteeView.setTextColor(getResources().getColor(R.color.white));
		mainDepartmentView.setTextColor(getResources().getColor(R.color.white));
	}
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					// Slides the cursor from the second tab's x (position_one) back to 0.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					resetTextViewTextColor();
					mainDepartmentView.setTextColor(getResources().getColor(R.color.yellow));
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0, 0);
					resetTextViewTextColor();
					granteeView.setTextColor(getResources().getColor(R.color.yellow));
				}
				break;
			}
			// Updated after the direction is chosen, so the next selection compares against the
			// page just left.
			currIndex = arg0;
			// Fill-after keeps the cursor drawn at the animation's end point, because a view
			// animation does not move the view's layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Changing the page fires onPageSelected, which runs the cursor animation and recolors
			// the labels.
			mViewPager.setCurrentItem(index);
		}
	};
}
