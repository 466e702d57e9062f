/*
 * Subclass of the library MyGridView that only supplies the three standard view constructors, each
 * passing its arguments straight to the parent.
 */
package com.veldadex.aqjd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norvilia.home.MyGridView;

public class MyGrid4AqjdView extends MyGridView {

	public MyGrid4AqjdView(Context context) {
		super(context);
	}

	public MyGrid4AqjdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGrid4AqjdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
