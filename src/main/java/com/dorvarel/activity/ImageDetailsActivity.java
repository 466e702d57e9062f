/*
 * Shows the image file named by the "image_path" extra in a touch-zoomable view with no title bar.
 * If the extra is null or the file does not exist, no content view is set and the screen stays
 * blank.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import java.io.File;

/**
 * 功能：查看图像大图类
 */
@SuppressLint("SimpleDateFormat")
public class ImageDetailsActivity extends Activity {
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String imagePath = getIntent().getStringExtra("image_path");
		if (imagePath != null && new File(imagePath).exists()) {
			TouchImageView img = new TouchImageView(this, imagePath);
			setContentView(img);
		}
	}

}
