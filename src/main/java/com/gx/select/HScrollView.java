package com.gx.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 电话列表行的横向滚动条，滚动时带动其他行一起滚动。
 * 所在界面(各模块的同名列表界面)须有 public HorizontalScrollView mTouchView 和 public void onScrollChanged(int, int, int, int)
 */
public class HScrollView extends HorizontalScrollView {

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 记录下当前触摸滚动的对象
		try {
			getContext().getClass().getField("mTouchView").set(getContext(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		try {
			if (getContext().getClass().getField("mTouchView").get(getContext()) == this) {
				getContext().getClass().getMethod("onScrollChanged", int.class, int.class, int.class, int.class)
						.invoke(getContext(), l, t, oldl, oldt);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
