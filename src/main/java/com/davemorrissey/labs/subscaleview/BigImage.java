/*
 * Displays an image that can be far larger than the view. setInputStream opens a
 * BitmapRegionDecoder, records the full size and decodes one downsampled copy of the whole image,
 * which onDraw centres until a double tap. A double tap toggles a mode in which onDraw decodes
 * only the part of the full image inside rect, at full resolution, and scrolls pan rect, clamped
 * to the image by checkWidth and checkHeight. Outside that mode, horizontal flings are passed to
 * an optional SlideHelper.
 */
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class BigImage extends View {
	private BitmapRegionDecoder decoder;
	/**
	 * Window into the full image, in source pixels and the size of the view; onMeasure centres it,
	 * and onDoubleTap and onScroll move it.
	 */
	private volatile Rect rect=new Rect();
	private static final BitmapFactory.Options options = new BitmapFactory.Options();
	static {
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	private int imgWidth;
	private int imgHeight;
	private SimpleOnGestureListener gestureListener;
	private GestureDetector detector;
	private Bitmap scaleBitmap;
	public BigImage(Context context) {
		this(context, null);
	}
 
	public BigImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
 
	public BigImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
 
	private void init() {
		gestureListener = new SimpleOnGestureListener();
		detector = new GestureDetector(getContext(), gestureListener);
	}
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
		// Example: a 4000x3000 image in a 1080x1920 view gives left 1460, top 540, right 2540,
		// bottom 2460. Before setInputStream the image size is 0, so the window starts at negative
		// offsets until the requestLayout there re-measures.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 显示区域取原图中央、与view同大小的部分
 
		rect.left = imgWidth / 2 - width / 2;
		rect.top = imgHeight / 2 - height / 2;
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;
	}
 
	@Override
	protected void onDraw(Canvas canvas) {
		if (decoder == null || scaleBitmap == null)
			return;
		if(gestureListener.getIsDoubleTap()){//双击放大模式下绘制原图的局部区域
			// A fresh region is decoded on every draw and drawn one source pixel per screen pixel
			// from the top-left corner.
			Bitmap bm = decoder.decodeRegion(rect, options); 
 			canvas.drawBitmap(bm, 0, 0, null);
		}else{  //否则居中显示缩放后的图片
			int w = (getWidth() - scaleBitmap.getWidth());
			int h = (getHeight() - scaleBitmap.getHeight());
			canvas.drawBitmap(scaleBitmap, w / 2, h / 2, null);
		}
	}
 
	//触摸事件交给手势操作
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);//交给手势处理事件
		return true;
	}
 
	private class SimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
 
		//是否处于双击放大模式
		private boolean isDoubleTap = false;
 
		boolean getIsDoubleTap() {
			return isDoubleTap;
		}
 
		//双击事件回调的方法
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (decoder == null || scaleBitmap == null)
				return false;
			// The same gesture also leaves zoom mode; rect is still moved toward the tap then, but
			// onDraw does not use it.
			isDoubleTap = !isDoubleTap;
 
			float x = e.getX();
			float y = e.getY();
			// 将点击位置换算为缩放图上的坐标，再按比例换算为原图坐标
			int dx = (int) (x - (getWidth() - scaleBitmap.getWidth()) / 2);
			int dy = (int) (y - (getHeight() - scaleBitmap.getHeight()) / 2);
 
			dx = dx * imgWidth / scaleBitmap.getWidth();
			dy = dy * imgHeight / scaleBitmap.getHeight();
			int mvX = dx - rect.centerX();
			int mvY = dy - rect.centerY();
			checkBounds(mvX,mvY);
 
			return true;
		}
 
		private void checkBounds(int mvX,int mvY){
			//左右
			if (imgWidth > getWidth()) {
				rect.offset(mvX, 0);
				checkWidth();
			}
 
			//上下
			if (imgHeight > getHeight()) {
				rect.offset(0, mvY);
				checkHeight();
			}
			invalidate();
		}
 
		final int FLING_MIN_DISTANCE=100;
		final int FLING_MIN_VELOCITY=200;
		//拖动手势回调
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (isDoubleTap){				
				if (imgWidth > getWidth()) {
					// GestureDetector reports distance as previous minus current position, so
					// dragging left moves rect right and the content follows the finger.
					rect.offset((int) distanceX, 0);
					checkWidth();
				}
 
				if (imgHeight > getHeight()) {
					rect.offset(0, (int) distanceY);
					checkHeight();
				}
				invalidate();
				return true;
			}
			return false;
		}
 
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 判断是否足够的滑动
			//左右
			if(isDoubleTap)
				return false;
			// Start x exceeding end x by more than 100 pixels means a leftward swipe; vertical
			// movement is not checked.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				//左移
				if(slideHelper!=null)
					slideHelper.slideLeft();
 
 
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if(slideHelper!=null)
					slideHelper.slideRight();
			}
			return true;
		}
	}
 
	private SlideHelper slideHelper;
	public void setSlideHelper(SlideHelper sh){slideHelper=sh;};
	public static interface SlideHelper{
		public void slideLeft();
		public void slideRight();
	}
	public void setInputStream(final InputStream is,int requestWidth,int requestHeight){
		try {
			decoder = BitmapRegionDecoder.newInstance(is, false);
			//获取图片的高度和宽度
			final BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inJustDecodeBounds = true;
			options2.outWidth = decoder.getWidth();
			options2.outHeight = decoder.getHeight();
			imgWidth = options2.outWidth;
			imgHeight = options2.outHeight;
			options2.inSampleSize=calculateInSampleSize(options2,requestWidth,requestHeight);
			options2.inJustDecodeBounds=false;
			scaleBitmap = decoder.decodeRegion(new Rect(0, 0, imgWidth, imgHeight), options2);
			// Re-runs onMeasure so rect is recentred for the new image size.
			requestLayout();
			invalidate();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Keeps rect within 0..imgWidth while its width stays equal to the view's; both places that
	 * call it first check that the image is wider than the view.
	 */
	private void checkWidth() {
		if (rect.right > imgWidth) {
			rect.right = imgWidth;
			rect.left = imgWidth - getWidth();
		}
 
		if (rect.left < 0) {
			rect.left = 0;
			rect.right = getWidth();
		}
	}
 
	private void checkHeight() {
		if (rect.bottom > imgHeight) {
			rect.bottom = imgHeight;
			rect.top = imgHeight - getHeight();
		}
 
		if (rect.top < 0) {
			rect.top = 0;
			rect.bottom = getHeight();
		}
	}


	/**
	 * Returns a power of two. Example: 4000x3000 requested at 1080x1920: the first loop stays at 1
	 * because 1500 is not above 1920; 12,000,000 pixels exceed the cap of 4,147,200, so the size
	 * doubles to 2 and 3,000,000 fits, giving a 2000x1500 bitmap.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image 源图宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		//初始化采样比例，源图不大于目标宽高则不缩放
		int inSampleSize = 1;
		if ((height > reqHeight) || (width > reqWidth)) {
			// 缩放倍数为2的n次方
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			// In case the image has a strange aspect ratio (e.g. a panorama),
			// the total pixels might still be too large; keep halving until
			// they fit within twice the requested pixel count.
			long totalPixels = (long) width * height / ((long) inSampleSize * inSampleSize);
			
			// The cap is twice the requested pixel count; each quartering of totalPixels stands for
			// doubling the sample size.
			final long totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels > totalReqPixelsCap) {
				inSampleSize *= 2;
				totalPixels /= 4;
			}
		}
		return inSampleSize;
	}


}
