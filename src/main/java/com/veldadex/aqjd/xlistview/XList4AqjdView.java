/*
 * Subclass of XListView that only supplies the three standard view constructors, each passing its
 * arguments straight to the parent.
 */
package com.veldadex.aqjd.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvarel.xlistview.XListView;

public class XList4AqjdView extends XListView {

	public XList4AqjdView(Context context) {
		super(context);
	}

	public XList4AqjdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XList4AqjdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
