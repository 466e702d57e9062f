/*
 * Stamps a line of text onto a mutable copy of a bitmap, near the bottom-right corner, with text
 * size and padding scaled by screen density.
 */
package com.veldadex.zgjc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 照片水印：在图片右下角写上文字（签到时间）
 */
public class PhotoWatermarkUtil {

	public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int color) {
		float scale = context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(16 * scale);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// When the source reports no config, the copy is made as ARGB_8888 so copy() has a valid
		// config. The copy is mutable so a Canvas can draw on it, and the input bitmap is left
		// unchanged.
		Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
		Bitmap newBitmap = bitmap.copy(config, true);
		Canvas canvas = new Canvas(newBitmap);
		int padding = (int) (10 * scale);
		// The x value puts the text's right edge padding pixels from the right border, and the y
		// value is the baseline. For example, density 2 gives 32 px text and 20 px padding, so the
		// baseline sits 20 px above the bottom.
		canvas.drawText(text, newBitmap.getWidth() - bounds.width() - padding, newBitmap.getHeight() - padding, paint);
		return newBitmap;
	}
}
