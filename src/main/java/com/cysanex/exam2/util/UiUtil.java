/*
 * Shows a short toast from a string resource id on the given context.
 */
package com.cysanex.exam2.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示工具
 */
public class UiUtil {

	public static void showToastShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
