/*
 * Horizontal scroll view for phone list rows that only passes its context and XML attributes to
 * CHScrollView.
 */
package com.gx.select;

import android.content.Context;
import android.util.AttributeSet;

import com.test.list.CHScrollView;

/**
 * 电话列表行的横向滚动条，同 com.test.list.CHScrollView
 */
public class HScrollView extends CHScrollView {

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
