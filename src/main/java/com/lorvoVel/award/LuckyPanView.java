/*
 * Draws a wheel of equal sectors, one per prize level plus a final no-prize sector, turned by
 * mStartAngle. luckyStart fills the sectors and starts a Runnable that advances the angle every 20
 * ms. luckyEnd computes how far the wheel still has to turn so the result's sector ends under the
 * top pointer. The Runnable then slows down, stops exactly there, and sends the result to the
 * handler that was given to luckyStart.
 */
package com.lorvoVel.award;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖转盘：各中奖等级加一块“谢谢参与”；开始后匀速旋转，停止时减速并停在服务器给出的结果上，
 * 停稳后以 what==2 把结果发回给调用者的 Handler
 */
public class LuckyPanView extends View {

	private static final String NO_AWARD = "谢谢参与";
	private static final int FRAME_TIME = 20;
	private static final int[] COLORS = { 0xFFFFC300, 0xFFF17E01 };

	private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRange = new RectF();

	private List<String> mStrs = new ArrayList<String>();
	/**
	 * Start angle of the first sector, in degrees clockwise from the 3 o'clock direction, kept in
	 * [0, 360).
	 */
	private double mStartAngle = 0;
	private double mSpeed = 0;
	/** 停止前还需转过的角度 */
	private double mRemain = 0;
	private boolean isStart = false;
	private boolean isShouldEnd = false;
	private Handler mHandler;
	private String mResult;

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	private Runnable mSpin = new Runnable() {
		@Override
		public void run() {
			if (!isStart)
				return;
			if (isShouldEnd) {
				// The step is capped by the remaining angle so the wheel lands exactly on the
				// target.
				double step = Math.min(mSpeed, mRemain);
				mStartAngle = (mStartAngle + step) % 360;
				mRemain -= step;
				// Speed drops 0.25 degrees per frame down to a floor of 1, so from 15 it reaches 1
				// after 56 frames.
				mSpeed = Math.max(1, mSpeed - 0.25);
				if (mRemain <= 0) {
					isStart = false;
					invalidate();
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = mResult;
					// The handler is set by luckyStart, so luckyStart must run before the spin can
					// end.
					mHandler.sendMessage(msg);
					return;
				}
			} else {
				mStartAngle = (mStartAngle + mSpeed) % 360;
			}
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	/**
	 * 转盘开始旋转
	 *
	 * @param handler 停止后接收结果（what==2）的Handler
	 * @param result 服务器返回的抽奖结果（中奖等级或未中奖说明）
	 */
	public void luckyStart(Handler handler, String result) {
		mHandler = handler;
		mResult = result;
		initStrs();
		// 15 degrees per 20 ms frame is 750 degrees per second.
		mSpeed = 15;
		isShouldEnd = false;
		isStart = true;
		// Removing a pending run first keeps a repeated start from running two loops at double
		// speed.
		removeCallbacks(mSpin);
		post(mSpin);
	}

	/**
	 * 转盘减速并停在结果所在的扇区
	 */
	public void luckyEnd() {
		// Sectors come from luckyStart; a result not found among them lands on the last sector,
		// the no-prize one.
		int index = mStrs.indexOf(mResult);
		if (index < 0)
			index = mStrs.size() - 1;
		double sweep = 360.0 / mStrs.size();
		// 指针在正上方（270度），让结果扇区的中线转到指针下，再多转两圈
		double target = 270 - (index + 0.5) * sweep;
		// Java's % keeps the sign, so 720 is added before the second %. For example, with 4
		// sectors, index 1 and start 200: target 135, then -65 becomes 295, plus 720 gives 1015,
		// and 200 + 1015 ends at 135.
		mRemain = ((target - mStartAngle) % 360 + 720) % 360 + 720;
		isShouldEnd = true;
	}

	public boolean isStart() {
		return isStart;
	}

	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	private void initStrs() {
		mStrs.clear();
		mStrs.addAll(SystemConstant.drawLevel);
		mStrs.add(NO_AWARD);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Squares the view on its smaller side; if that side measured 0, the larger side is used.
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (width == 0)
			width = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mStrs.isEmpty())
			initStrs();
		int padding = getPaddingLeft() + 10;
		// Uses the width for both axes because onMeasure makes the view square.
		mRange.set(padding, padding, getWidth() - padding, getWidth() - padding);
		float sweep = 360f / mStrs.size();
		float angle = (float) mStartAngle;
		for (int i = 0; i < mStrs.size(); i++) {
			mArcPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(mRange, angle, sweep, true, mArcPaint);
			Path path = new Path();
			path.addArc(mRange, angle, sweep);
			float textWidth = mTextPaint.measureText(mStrs.get(i));
			// Centres the label along the arc, whose length is π·d·sweep/360: for d 600 and sweep
			// 90 the half length is about 236, minus half the text width.
			float hOffset = (float) (mRange.width() * Math.PI * sweep / 360 / 2 - textWidth / 2);
			// A vertical offset of one eighth of the diameter moves the text off the rim toward
			// the centre.
			canvas.drawTextOnPath(mStrs.get(i), path, hOffset, mRange.width() / 8, mTextPaint);
			angle += sweep;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the frame loop; a spin cut off this way sends no result.
		removeCallbacks(mSpin);
		super.onDetachedFromWindow();
	}
}
