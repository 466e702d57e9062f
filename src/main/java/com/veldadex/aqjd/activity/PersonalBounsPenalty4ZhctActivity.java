/*
 * Shows a two-page screen in a ViewPager, with a bonus fragment at index 0 and a penalty fragment
 * at index 1. Two header labels switch pages when tapped, and a half-width cursor image slides
 * under the selected label while that label turns yellow. onCreate must set things up in order:
 * the labels and the cursor are ready before the pager is built, and the fragment list and
 * fragment manager exist before the adapter is created. currIndex holds the last selected page, so
 * the page listener can pick the direction of the slide.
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
import com.veldadex.aqjd.fragement.Bounds4AqjdFragment;
import com.veldadex.aqjd.fragement.Penalty4AqjdFragment;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;

/**
 * 个人奖惩
 */

public class PersonalBounsPenalty4ZhctActivity extends FragmentActivity {

	private ViewPager mViewPager;// 页卡内容
	private ArrayList<Fragment> fragmentArrayList;
	private FragmentManager fragmentManager;

	private ImageView cursor;// 动画图片
	private TextView tv_penalty, tv_bounds;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int position_one;
	private int position_two;
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bouns_penalty_zhct);

		context = this;

		initTopTitle();

		InitTextView();
		InitImageView();
		// InitViewPager passes fragmentArrayList and fragmentManager to the adapter and colours
		// tv_bounds, so this call and InitTextView must come first.
		InitFragment();
		InitViewPager();

	}

	/**
	 * The title bar's left button or text closes the activity with finish().
	 */
	private void initTopTitle() {
		TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
		topTitle4AqjdView.setLeftImageRes(R.drawable.back);
		topTitle4AqjdView.setLeftText(getResources().getString(R.string.back));
		topTitle4AqjdView.setMiddleTitleText("个人奖惩");
		topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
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

	/**
	 * Portrait is requested again on every resume, but only when the current request differs.
	 */
	protected void onResume() {
		// 使此页面始终为竖屏
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		}

		super.onResume();
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		tv_bounds = (TextView) findViewById(R.id.tv_bounds);
		tv_penalty = (TextView) findViewById(R.id.tv_penalty);

		// These indexes match the fragment order in InitFragment: 0 is bonus and 1 is penalty.
		tv_penalty.setOnClickListener(new MyOnClickListener(1));
		tv_bounds.setOnClickListener(new MyOnClickListener(0));
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new GuaranteeFragment4AqjdAdapter(fragmentManager,
				fragmentArrayList));
		// With only two pages, a limit of 1 keeps both fragments alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(0);

		// The page listener is attached after setCurrentItem(0), so the highlight for page 0 has
		// to be applied here by hand.
		resetTextViewTextColor();
		tv_bounds.setTextColor(getResources().getColor(R.color.yellow));

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {

		cursor = (ImageView) findViewById(R.id.cursor);// 动画图片
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Each label gets half the screen. For example, screenW 1080 gives bmpW 540 and
		// position_one 540.
		bmpW = screenW / 2;

		setBmpW(cursor, bmpW);// 设置图片宽度
		offset = 0;
		position_one = (int) (screenW / 2.0);
		position_two = position_one * 1;//两个模块距离

	}

	/**
	 * 初始化Fragment
	 */
	private void InitFragment() {

		fragmentArrayList = new ArrayList<Fragment>();
		fragmentArrayList.add(new Bounds4AqjdFragment());
		fragmentArrayList.add(new Penalty4AqjdFragment());

		fragmentManager = getSupportFragmentManager();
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
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 为选项卡绑定监听器
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// An animation is built only when the selection moves between the two pages, and this
			// check reads currIndex before it is updated.
			Animation animation = null;
			switch (position) {
				case 0:
					if (currIndex == 1) {
						// Slides the cursor from x=position_one back to 0, for example from 540 to
						// 0.
						animation = new TranslateAnimation(position_one, 0, 0, 0);//从第二个标签移到第一个标签

						resetTextViewTextColor();
						tv_bounds.setTextColor(getResources().getColor(R.color.yellow));
					}
					break;
				case 1:
					if (currIndex == 0) {
						// offset is 0, so the cursor slides from 0 to position_one, for example
						// from 0 to 540.
						animation = new TranslateAnimation(offset, position_one, 0, 0);
						resetTextViewTextColor();
						tv_penalty.setTextColor(getResources().getColor(R.color.yellow));
					}
					break;
			}
			// currIndex is updated only after the animation is chosen, so the next selection
			// compares against this page.
			currIndex = position;
			// A TranslateAnimation does not move the view's layout, so fillAfter keeps the cursor
			// at its end position after the 300 ms slide.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * 根据传进来的imageview组件将其宽度设置为指定宽度
	 * @param img 要改变宽度的组件
	 * @param width 改变的宽度
	 */
	private void setBmpW(ImageView img, int width) {
		ViewGroup.LayoutParams para;
		// This changes the params the cursor already has from the inflated layout, so it must run
		// after setContentView.
		para = img.getLayoutParams();
		para.width = width;
		img.setLayoutParams(para);
	}

	/**
	 * Both labels are reset before one is painted yellow, so only the selected label stays
	 * highlighted.
	 */
	private void resetTextViewTextColor(){
		// 文字置白
		tv_bounds.setTextColor(getResources().getColor(R.color.white));
		tv_penalty.setTextColor(getResources().getColor(R.color.white));
	}

}
