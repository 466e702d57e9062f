/*
 * Draws the activity's window into a bitmap and writes it as a PNG under external storage. The
 * path is fixed at construction from a second-resolution timestamp, so one instance always writes
 * to the same file.
 */
package com.cysanex.exam2.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截屏并保存到外部存储 InformationSystem/screenshot 目录
 */
public class FileUtil {
	private Activity activity;
	private String pic_path;

	public FileUtil(Activity activity) {
		this.activity = activity;
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		pic_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/InformationSystem/screenshot/" + time + ".png";
	}

	public String getPic_path() {
		return pic_path;
	}

	/**
	 * 截取当前界面并以PNG保存到path，返回截得的位图
	 */
	public Bitmap shotAndSave(String path) {
		View view = activity.getWindow().getDecorView();
		// Width and height are kept at least 1, since createBitmap rejects zero sizes such as
		// before layout.
		Bitmap bm = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		File file = new File(path);
		// Creates missing folders; a write failure only shows a toast, and the bitmap is returned
		// either way for the caller to recycle.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(activity, "截图已保存到" + path, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(activity, "截图保存失败", Toast.LENGTH_SHORT).show();
		}
		return bm;
	}
}
