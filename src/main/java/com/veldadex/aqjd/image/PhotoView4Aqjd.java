/*
 * Subclass of the library PhotoView that adds only two constructors, each passing its arguments to
 * the parent.
 */
package com.veldadex.aqjd.image;

import android.content.Context;
import android.util.AttributeSet;

import com.king.photo.zoom.PhotoView;

public class PhotoView4Aqjd extends PhotoView {

	public PhotoView4Aqjd(Context context) {
		super(context);
	}

	public PhotoView4Aqjd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
