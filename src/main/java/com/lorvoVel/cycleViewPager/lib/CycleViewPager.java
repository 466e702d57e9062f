/*
 * A Fragment that shows a list of ImageViews in a ViewPager, with one dot per real image drawn
 * over the bottom edge. It can optionally wrap around and advance on a timer. Callers set the
 * cycle and wheel flags before setData. In cycle mode the list must carry an extra copy at each
 * end: dots and click lookups subtract one, and a settled swipe onto a copy jumps silently to its
 * real twin. The timer is a Runnable that reposts itself on a handler. onCreateView must run
 * before setData, because setData fills the layouts that onCreateView builds.
 */
package com.lorvoVel.cycleViewPager.lib;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvoVel.cycleViewPager.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：首尾各多放一张图片以实现循环滑动，可定时自动切换，底部显示指示点
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Pages in adapter order, end copies included; the adapter count and every index below refer
	 * to this list.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * One dot per real image, so in cycle mode it is two shorter than imageViews.
	 */
	private ImageView[] indicators;
	private FrameLayout viewPagerFragmentLayout;
	private LinearLayout indicatorLayout;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Created only in onCreateView; until then setWheel can record the flag but cannot start the
	 * timer.
	 */
	private CycleViewPagerHandler handler;
	private int time = 5000; // 默认轮播时间
	/**
	 * Last pager index seen, written by setData and onPageSelected and read by the timer and the
	 * click handler.
	 */
	private int currentPosition = 0; // 轮播当前位置
	private boolean isCycle = false; // 是否循环
	private boolean isWheel = false; // 是否轮播
	private ImageCycleViewListener mImageCycleViewListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The whole view is built in code: the pager fills the frame and the dot row sits over its
		// bottom-right corner, 20 px from the right and 10 px from the bottom.
		viewPagerFragmentLayout = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPagerFragmentLayout.addView(viewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setPadding(0, 0, 20, 10);
		viewPagerFragmentLayout.addView(indicatorLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		handler = new CycleViewPagerHandler(getActivity());
		return viewPagerFragmentLayout;
	}

	/**
	 * Each tick animates one page forward and reposts itself after time ms. Removing first keeps
	 * at most one pending post. The chain stops, because nothing is reposted, once the activity is
	 * gone or finishing, isWheel is false or there is at most one view. Example with 3 real images
	 * (5 views): from index 3 it moves to 4, the copy of the first, and the idle handler then
	 * jumps to 1.
	 */
	final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && !getActivity().isFinishing() && isWheel
					&& imageViews.size() > 1) {
				viewPager.setCurrentItem(currentPosition + 1, true);
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, time);
			}
		}
	};

	/**
	 * 设置轮播的视图与数据
	 *
	 * @param views 循环时首尾各多一张的图片视图
	 * @param list 广告数据
	 * @param listener 图片点击回调
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		// Starts on the first real image.
		setData(views, list, listener, 0);
	}

	/**
	 * An empty list hides the whole view and returns early, though infos and the listener have
	 * already been replaced.
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener, int showPosition) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		if (views.size() == 0) {
			viewPagerFragmentLayout.setVisibility(View.GONE);
			return;
		}
		imageViews.addAll(views);
		viewPagerFragmentLayout.setVisibility(View.VISIBLE);

		// 指示点个数：循环时去掉首尾两张
		int ivSize = isCycle ? views.size() - 2 : views.size();
		// Example: 5 views with isCycle set give 3 dots, each 16x16 px with 6 px side margins.
		indicators = new ImageView[ivSize];
		// Clearing first keeps repeated setData calls from stacking up dots.
		indicatorLayout.removeAllViews();
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(6, 0, 6, 0);
			indicatorLayout.addView(indicators[i], lp);
		}

		// Each call gets a new adapter over the shared imageViews list.
		adapter = new ViewPagerAdapter();
		// Lights dot 0 before the pager reports any selection.
		setIndicator(0);
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		// Out-of-range starts fall back to 0. In cycle mode the index moves past the leading copy,
		// so a requested 2 shows pager index 3.
		if (showPosition < 0 || showPosition >= views.size())
			showPosition = 0;
		if (isCycle) {
			showPosition = showPosition + 1;
		}
		viewPager.setCurrentItem(showPosition);
		// Set directly so the timer and click lookups start from the shown page.
		currentPosition = showPosition;
		// Restarts the timer with a full delay when isWheel is set.
		setWheel(isWheel);
	}

	/**
	 * 设置指示点：选中的为白色，其余为灰色
	 */
	private void setIndicator(int selectedPosition) {
		// Each call builds a fresh oval for every dot. Callers keep selectedPosition inside the
		// array, as onPageSelected checks.
		for (int i = 0; i < indicators.length; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selectedPosition ? Color.WHITE : Color.GRAY);
			indicators[i].setBackgroundDrawable(dot);
		}
	}

	/**
	 * 是否循环，默认不开启；开启循环时首尾需各多一张图片
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 设置是否轮播，默认不轮播；轮播一定是循环的
	 */
	public void setWheel(boolean isWheel) {
		// Turning the wheel off leaves isCycle set and cancels nothing; an already queued tick
		// sees isWheel false and stops reposting.
		this.isWheel = isWheel;
		if (isWheel)
			isCycle = true;
		// Before onCreateView the handler is null and only the flag is stored; setData calls this
		// again later.
		if (isWheel && handler != null) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	public boolean isWheel() {
		return isWheel;
	}

	/**
	 * 设置轮播暂停时间（毫秒）
	 */
	public void setTime(int time) {
		// Applies from the next repost; a tick already queued keeps its old delay.
		this.time = time;
	}

	/**
	 * 设置指示点居中，默认靠右
	 */
	public void setIndicatorCenter() {
		// Swaps the layout params for bottom-centre; the padding set in onCreateView stays.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	/**
	 * 刷新数据，当外部视图更新后，通知刷新数据
	 */
	public void refreshData() {
		// Because the adapter answers POSITION_NONE, this makes the pager rebuild every page from
		// imageViews.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏CycleViewPager
	 */
	public void hide() {
		// Only visibility changes; a running timer keeps advancing pages.
		viewPagerFragmentLayout.setVisibility(View.GONE);
	}

	public void setImageCycleViewListener(ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
	}

	@Override
	public void onDestroyView() {
		// Drops a pending tick so it does not run after the view is gone. The handler is still
		// null if no view was ever created.
		if (handler != null)
			handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 滑动停止时，若处于首尾多出的那一张，则无动画地跳到对应的真实图片
		if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 2) {
			// Example with 5 views: max is 4, settling on 0 (copy of the last) jumps to 3, and
			// settling on 4 (copy of the first) jumps to 1. Each jump fires onPageSelected again.
			int max = imageViews.size() - 1;
			if (currentPosition == 0) {
				viewPager.setCurrentItem(max - 1, false);
			} else if (currentPosition == max) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps a pager index to a dot. With 5 views in cycle mode: 0 gives 2, 4 gives 0 and 2
		// gives 1. Without cycling the dot equals the index. The bounds check skips indexes that
		// have no dot.
		int max = imageViews.size() - 1;
		currentPosition = position;
		int indicatorPosition = position;
		if (isCycle && max > 1) {
			if (position == 0) {
				indicatorPosition = max - 2;
			} else if (position == max) {
				indicatorPosition = 0;
			} else {
				indicatorPosition = position - 1;
			}
		}
		if (indicatorPosition >= 0 && indicatorPosition < indicators.length)
			setIndicator(indicatorPosition);
	}

	/**
	 * 页面适配器，返回对应的view
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per entry in imageViews, the end copies included.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so the key returned by instantiateItem is the
			// view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// The same ImageView instance is reused whenever its page is rebuilt, and its click
			// listener is replaced each time.
			ImageView v = imageViews.get(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击位置计入了首张多出的图片
					int infoPosition = isCycle ? currentPosition - 1 : currentPosition;
					// Reads currentPosition rather than the captured position. Example: in cycle
					// mode a click on index 2 reports infos[1]. A missing listener or an index
					// outside infos makes the click do nothing.
					if (mImageCycleViewListener != null && infoPosition >= 0 && infoPosition < infos.size())
						mImageCycleViewListener.onImageClick(infos.get(infoPosition), currentPosition, v);
				}
			});
			// A View may have only one parent, and a reused page can still be attached, so it is
			// detached before addView.
			if (v.getParent() != null)
				((ViewGroup) v.getParent()).removeView(v);
			container.addView(v);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as changed, so notifyDataSetChanged re-instantiates them all.
			return POSITION_NONE;
		}
	}

	/**
	 * 轮播控件的监听事件
	 */
	public static interface ImageCycleViewListener {

		/**
		 * 单击图片事件
		 *
		 * @param info 对应的广告数据
		 * @param postion 在视图列表中的位置（循环时计入首张多出的图片）
		 * @param imageView 被点击的视图
		 */
		public void onImageClick(ADInfo info, int postion, View imageView);
	}
}
