/*
 * isOnMeasure is true from the start of each onMeasure until the next onLayout.
 */
package com.veldadex.aqjd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 照片网格：按内容撑开高度；isOnMeasure 为 true 时适配器只是在测量，不必加载图片
 */
public class PhotoGrid4AqjdView extends GridView {
	public boolean isOnMeasure;

	public PhotoGrid4AqjdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		// AT_MOST with a very large size lets the grid grow to its full content height. Shifting
		// right by 2 keeps that size inside the 30 bits a MeasureSpec holds.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
