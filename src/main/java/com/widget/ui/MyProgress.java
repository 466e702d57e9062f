/*
 * Horizontal progress bar that draws its completion percentage centred over the bar. setProgress
 * recomputes the text and requests a redraw.
 */
package com.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带百分比文字的水平进度条
 */
public class MyProgress extends ProgressBar {
	private String text = "0%";
	private Paint mPaint;

	public MyProgress(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute as the default style makes the bar horizontal
		// when the layout names no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		// Uses scaledDensity, so the text size follows the user's font scale.
		mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Integer percent, truncated: 37 of 120 gives 3700 / 120 = 30%, and a max of 0 shows 0%.
		// postInvalidate allows calls from off the UI thread.
		text = (getMax() > 0 ? progress * 100 / getMax() : 0) + "%";
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// x centres the text width across the bar. y puts the baseline at the vertical centre plus
		// half the measured text height.
		canvas.drawText(text, (getWidth() - rect.width()) / 2, (getHeight() + rect.height()) / 2, mPaint);
	}
}
