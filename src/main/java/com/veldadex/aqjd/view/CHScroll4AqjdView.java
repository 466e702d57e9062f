/*
 * Subclass of CHScrollView with one inflation constructor that passes context and attributes to
 * the parent.
 */
package com.veldadex.aqjd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldadex.zgjc.view.CHScrollView;

public class CHScroll4AqjdView extends CHScrollView {

	public CHScroll4AqjdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
