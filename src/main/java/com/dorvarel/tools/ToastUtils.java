/*
 * Toast helper. One instance holds a long "searching" toast that can be cancelled once data
 * arrives, and a static method shows one-off short messages.
 */
package com.dorvarel.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：查询时的“正在查询”长提示（数据回来后 cancel），以及普通短提示
 */
public class ToastUtils {

	private Context mContext;
	private Toast toast;

	public ToastUtils(Context context) {
		mContext = context;
	}

	/**
	 * 显示“正在查询，请稍候...”，直到 cancel()
	 */
	public void showToastAlong() {
		// Cancels any previous toast first, so repeated queries never stack messages.
		cancel();
		toast = Toast.makeText(mContext, "正在查询，请稍候...", Toast.LENGTH_LONG);
		toast.show();
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
			// Cleared after cancelling, so a second cancel() does nothing.
			toast = null;
		}
	}

	/**
	 * Static and not tracked, so this toast cannot be cancelled through cancel().
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
