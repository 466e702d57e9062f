/*
 * Two independent static helpers. One decodes a photo file, downsampled by a power of two, to
 * roughly a target size. The other writes a bitmap as a JPEG into the app's cache directory and
 * returns that file.
 */
package com.veldadex.aqjd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @ClassName ImageCompress4AqjdUtil
 * @Description 图片压缩工具类
 */
public class ImageCompress4AqjdUtil {

	/**
	 * @Description 按屏幕宽高缩小读取照片文件
	 */
	public static Bitmap getBitmapFromFile(int width, int height, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image's dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int inSampleSize = 1;
		// Doubles the sample size while halving once more would still leave either side at or
		// above its target. Example: a 4000x3000 file with target 1080x1920 stops at 2 and decodes
		// about 2000x1500.
		while (options.outWidth / (inSampleSize * 2) >= width || options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * @Description 把图片按质量压缩成 jpg 文件（存于缓存目录），失败返回 null
	 */
	public static File compressImage(Context context, Bitmap bitmap, String fileName, int quality) {
		// Uses the external cache directory when one is available and falls back to internal
		// cache. The timestamp suffix gives each call a distinct name.
		File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
				fileName + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
