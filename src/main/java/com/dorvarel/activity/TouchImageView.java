/*
 * Shows an image decoded from a local file. The user zooms with two fingers and drags with one.
 * Both gestures change the same matrix, so the zoom and the pan add up over time and are never
 * reset.
 */
package com.dorvarel.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图：显示本地图片文件，双指缩放、单指拖动
 */
public class TouchImageView extends ImageView {

	/**
	 * Holds every zoom and pan applied so far; each gesture adds to it.
	 */
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private PointF last = new PointF();

	public TouchImageView(Context context, String imagePath) {
		super(context);
		setImageBitmap(BitmapFactory.decodeFile(imagePath));
		// MATRIX scale type is required, or setImageMatrix would have no effect on how the image
		// is drawn.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales around the point between the fingers. For example, a factor of 1.1
				// enlarges by 10% while keeping that point fixed on screen.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first, so isInProgress() is up to date for the checks
		// below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only with one finger and no zoom in progress, so a pinch does not
			// also drag the image.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				// Moves by the change since the last event. For example, last (100,200) and now
				// (110,195) shift the image by (10,-5).
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
			}
			// The last position is updated even while zooming, so a later drag starts from the
			// current finger and does not jump.
			last.set(event.getX(), event.getY());
			break;
		default:
			break;
		}
		// Returns true to claim the whole gesture, so the view keeps receiving move events after
		// the down event.
		return true;
	}
}
