/*
 * LinearLayout that is clickable as a whole and forwards each click to a HomeClickListener set
 * through setOnHomeClick. It passes itself to the listener, so one listener can serve several
 * buttons.
 */
package com.yangsl.ctrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页功能按钮（图标 + 文字放在布局里），点击回调 HomeClickListener
 */
public class HomeButtonView extends LinearLayout {

	private HomeClickListener listener;

	public HomeButtonView(Context context) {
		this(context, null);
	}

	public HomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set, or after it is replaced with null, are ignored.
				if (listener != null) {
					listener.onclick(HomeButtonView.this);
				}
			}
		});
	}

	public void setOnHomeClick(HomeClickListener listener) {
		this.listener = listener;
	}

	public interface HomeClickListener {
		public void onclick(HomeButtonView homebtn);
	}
}
