/*
 * Subclass of MyProgress with one inflation constructor that passes context and attributes to the
 * parent.
 */
package com.veldadex.aqjd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.widget.ui.MyProgress;

public class MyProgress4Aqjd extends MyProgress {

	public MyProgress4Aqjd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
