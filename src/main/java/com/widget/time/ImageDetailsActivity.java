/*
 * Shows the image named by the "image_path" Intent extra full screen in a TouchImageView, and
 * finishes on any touch that reaches onTouchEvent.
 */
package com.widget.time;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;

/**
 * 全屏显示单张图片，触摸后关闭
 */
public class ImageDetailsActivity extends Activity {
	public static boolean isFirstTime = true;

	Handler handler;

	boolean isLongClick = false;

	boolean isF11LongClick = false;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent i = getIntent();
		String imgePath = i.getStringExtra("image_path");

		TouchImageView img = new TouchImageView(this,imgePath);

		// This must come after requestWindowFeature, which Android rejects once content is set.
		setContentView(img);


		context=this;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

}
