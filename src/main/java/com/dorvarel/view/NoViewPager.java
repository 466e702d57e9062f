/*
 * ViewPager whose swiping can be turned off while setCurrentItem still changes pages.
 */
package com.dorvarel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager（底部按钮切换页面）
 */
public class NoViewPager extends ViewPager {

	/**
	 * True by default, so it swipes like a normal ViewPager until this is set to false.
	 */
	private boolean scrollble = true;

	public NoViewPager(Context context) {
		super(context);
	}

	public NoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, super is never called and false is returned, so touches go to the
		// children and the page does not move.
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}
}
