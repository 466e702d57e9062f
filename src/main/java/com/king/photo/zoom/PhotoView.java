/*
 * ImageView with optional pinch zoom, drag and double-tap reset. After enable(), touch events go
 * to a scale detector and a gesture detector. The first pinch saves the current scale type and
 * image matrix and switches to matrix mode. Drags then move that matrix, and a double tap restores
 * the saved scale type.
 */
package com.king.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：enable() 之后双指缩放、单指拖动、双击还原
 */
public class PhotoView extends ImageView {
	private boolean zoomEnabled = false;
	private ScaleType originalScaleType;
	private Matrix zoomMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				startZoom();
				// Scaling around the pinch focus keeps that screen point fixed. A factor of 1.1 at
				// (100, 200) enlarges the image 10% about that point, and the factors multiply
				// across successive scale events.
				zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(zoomMatrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags act only in matrix mode, that is after a pinch; the distances are negated
				// because the detector reports scroll distance opposite to the finger's movement.
				if (getScaleType() == ScaleType.MATRIX) {
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(zoomMatrix);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (originalScaleType != null) {
					setScaleType(originalScaleType);
					// Clearing the saved type lets the next pinch capture the restored state
					// again.
					originalScaleType = null;
				}
				return true;
			}
		});
	}

	/** 开启缩放 */
	public void enable() {
		zoomEnabled = true;
	}

	private void startZoom() {
		// The body runs only on the first scale event after a reset. Copying getImageMatrix keeps
		// the image where the old scale type had placed it, so it does not jump.
		if (originalScaleType == null) {
			originalScaleType = getScaleType();
			zoomMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true claims the whole touch sequence, so both detectors receive the move and
		// up events that follow the first down.
		return true;
	}
}
