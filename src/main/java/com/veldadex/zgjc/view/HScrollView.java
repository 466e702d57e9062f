/*
 * A horizontal scroll view that records itself in its DialTelephoneActivity's mTouchView whenever
 * it handles a touch. This lets the activity tell which of several such views the user is
 * dragging. Every constructor casts the context to DialTelephoneActivity, so any other host
 * context throws ClassCastException.
 */
package com.veldadex.zgjc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.veldadex.zgjc.activity.DialTelephoneActivity;

public class HScrollView extends HorizontalScrollView {
	DialTelephoneActivity activity;
	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (DialTelephoneActivity)context;
	}

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (DialTelephoneActivity)context;
	}

	public HScrollView(Context context) {
		super(context);
		this.activity = (DialTelephoneActivity)context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/**
		 * 我们手工记录下当前滚动HScrollView的对象
		 */
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	/**
	 * The view being touched skips the superclass scroll callback, while the other instances pass
	 * theirs through.
	 */
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (activity.mTouchView != this) {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

}
