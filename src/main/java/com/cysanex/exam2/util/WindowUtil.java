/*
 * Wraps an activity to read its default display's size in pixels into a new Point, used for popup
 * placement.
 */
package com.cysanex.exam2.util;

import android.app.Activity;
import android.graphics.Point;

/**
 * 屏幕信息
 */
public class WindowUtil {
	private Activity activity;

	public WindowUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 默认显示屏的尺寸（像素）
	 */
	public Point getDefaultDisplaySize() {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
