/*
 * Lets the drawer's main panel close the menu with a tap: while the linked DragLayout reports
 * open, every touch is taken from the children, and lifting the finger starts close().
 */
package com.liujing.draglayoutdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 主界面容器：菜单打开时拦截点击，点一下即关闭菜单
 */
public class MainContentLayout extends LinearLayout {

	private DragLayout mDragLayout;

	public MainContentLayout(Context context) {
		super(context);
	}

	public MainContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragLayout(DragLayout dragLayout) {
		mDragLayout = dragLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without setDragLayout, the view behaves like a plain LinearLayout.
		if (mDragLayout != null && mDragLayout.isOpen()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDragLayout != null && mDragLayout.isOpen()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mDragLayout.close();
			}
			// Consuming ACTION_DOWN as well makes the later events, including ACTION_UP, arrive
			// here.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
