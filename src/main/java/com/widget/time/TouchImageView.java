/*
 * Image view that decodes a local file at full size and shows it fitted and centred on a black
 * background.
 */
package com.widget.time;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * 全屏显示一张本地图片
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context, String imagePath) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}
}
