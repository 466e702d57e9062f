/*
 * Decodes a local image file into an ImageView, sampled down so its width comes near the screen
 * width. One shared instance keeps the screen width read when it was created, and it does not keep
 * the context it was given.
 */
package com.king.photo.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 按屏幕宽度缩小后显示本地图片
 */
public class ImageDisplayer {
	private static ImageDisplayer instance;
	private int screenWidth;

	private ImageDisplayer(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			// The width is read only here, once, so later screen changes such as rotation do not
			// update it.
			instance = new ImageDisplayer(context.getApplicationContext());
		}
		return instance;
	}

	/** showThumb 为 true 且有缩略图时显示缩略图，否则显示原图 */
	public void displayBmp(ImageView iv, String thumbPath, String sourcePath, boolean showThumb) {
		String path = (showThumb && thumbPath != null) ? thumbPath : sourcePath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The first pass decodes only the bounds to learn the width. A 3000 px image on a 1080 px
		// screen gives 3000/1080 = 2, so it is decoded at half size. An 800 px image gives 0,
		// which is raised to 1, so it is decoded at full size. The inner max prevents division by
		// zero.
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, screenWidth));
		options.inJustDecodeBounds = false;
		iv.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}
}
