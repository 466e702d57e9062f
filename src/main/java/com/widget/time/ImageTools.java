/*
 * Static helpers that scale a bitmap, save it as a JPEG under a directory (creating the directory
 * if needed) and delete a file. A save records the file's absolute path in a shared static field
 * that getSavePath reads back.
 */
package com.widget.time;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、保存与删除
 */
public class ImageTools {
	/**
	 * Set whenever the output stream opened without an IOException, even if compress reported
	 * failure. After a failed save it keeps the previous path, or null if nothing was ever saved.
	 */
	private static String savePath;

	/** 按指定宽高缩放图片 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 把图片以JPEG格式保存为 path/photoName.jpg */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(path, photoName + ".jpg");
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			// Quality 100 is the highest JPEG setting. The stream is flushed only when compress
			// reports success.
			if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
				fileOutputStream.flush();
			}
			savePath = photoFile.getAbsolutePath();
		} catch (IOException e) {
			// A partly written file is removed, and savePath keeps its earlier value.
			photoFile.delete();
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 最近一次保存的图片路径 */
	public static String getSavePath() {
		return savePath;
	}

	/**
	 * Deletes path/fileName only when it exists as a regular file; directories and missing names
	 * are left alone.
	 */
	public static void deletePhotoAtPathAndName(String path, String fileName) {
		File file = new File(path, fileName);
		if (file.isFile()) {
			file.delete();
		}
	}
}
