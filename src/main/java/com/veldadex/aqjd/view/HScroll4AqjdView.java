/*
 * Whichever row was touched last registers itself on the host activity, and only that row reports
 * its scroll changes there.
 */
package com.veldadex.aqjd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;

/**
 * 拨打电话列表的横向滚动行：手指滚动的一行带动表头和其他行一起滚动
 */
public class HScroll4AqjdView extends HorizontalScrollView {
	DialTelephone4AqjdActivity activity;

	public HScroll4AqjdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This cast throws ClassCastException unless the view is inflated in
		// DialTelephone4AqjdActivity.
		this.activity = (DialTelephone4AqjdActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//记录当前手指滚动的HScroll4AqjdView
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Other rows call super instead, so their own scroll updates are not reported back to the
		// activity.
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
