/*
 * Builds a sliding drawer: a ViewDragHelper lets the user drag only the second child sideways,
 * between 0 and 60% of the width, uncovering the first child beneath it. Each move of the panel,
 * whether by finger or by animation, goes through dispatchDragEvent, which turns the offset into a
 * fraction, updates the open flag and notifies the listener.
 */
package com.liujing.draglayoutdemo;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子视图是左侧菜单，第二个是主界面；主界面向右拖出菜单
 */
public class DragLayout extends FrameLayout {

	private ViewDragHelper mDragHelper;
	private View mLeftContent;
	private View mMainContent;
	/**
	 * Largest left offset of the panel in pixels; it stays 0 until the first size change.
	 */
	private int mRange;
	private boolean isOpen = false;
	private OnLayoutDragingListener mListener;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == mMainContent;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A nonzero range lets the helper treat horizontal movement over the panel as a
				// drag.
				return mRange;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps the panel inside [0, mRange]: with a range of 600, a drag to -30 gives 0
				// and a drag to 700 gives 600.
				return Math.max(0, Math.min(left, mRange));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				dispatchDragEvent(left);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A rightward fling opens even from near 0. With no speed the halfway mark
				// decides: with a range of 600, left 350 opens and left 250 closes. Any leftward
				// fling closes.
				if (xvel > 0 || (xvel == 0 && mMainContent.getLeft() > mRange / 2)) {
					open();
				} else {
					close();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order matters: the first child is the menu and the second is the draggable panel.
		mLeftContent = getChildAt(0);
		mMainContent = getChildAt(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a width of 1080 gives a range of 648.
		mRange = (int) (w * 0.6f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isOpen && mMainContent != null) {
			// FrameLayout puts the panel back at left 0 on each layout, so shifting it by the
			// difference keeps an open drawer open.
			mMainContent.offsetLeftAndRight(mRange - mMainContent.getLeft());
		}
	}

	private void dispatchDragEvent(int left) {
		// For example, left 324 of 648 gives 0.5; a zero range gives 0 instead of a division by
		// zero.
		float percent = mRange == 0 ? 0 : left * 1.0f / mRange;
		if (mListener == null) {
			isOpen = percent >= 1f;
			return;
		}
		mListener.onDraging(percent);
		// With a listener, the flag changes only at the ends, so a half-closed drawer still counts
		// as open.
		if (!isOpen && percent >= 1f) {
			isOpen = true;
			mListener.onOpen();
		} else if (isOpen && percent <= 0f) {
			isOpen = false;
			mListener.onClose();
		}
	}

	/** 打开左侧菜单 */
	public void open() {
		// This returns false when the panel is already at the target, so no frames would follow;
		// the else branch still reports the final position.
		if (mDragHelper.smoothSlideViewTo(mMainContent, mRange, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			dispatchDragEvent(mMainContent.getLeft());
		}
	}

	/** 关闭左侧菜单 */
	public void close() {
		if (mDragHelper.smoothSlideViewTo(mMainContent, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			dispatchDragEvent(mMainContent.getLeft());
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	@Override
	public void computeScroll() {
		// Each frame moves the panel one step, which fires onViewPositionChanged, and then asks
		// for another frame until settling ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here after ACTION_DOWN.
		return true;
	}

	public void setOnLayoutDragingListener(OnLayoutDragingListener listener) {
		mListener = listener;
	}

	public interface OnLayoutDragingListener {
		void onOpen();

		void onDraging(float percent);

		void onClose();
	}
}
