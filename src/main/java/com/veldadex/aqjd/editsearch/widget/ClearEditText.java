/*
 * Subclass of the zgjc ClearEditText with the code constructor and the XML inflation constructor,
 * both passing their arguments directly to the parent.
 */
package com.veldadex.aqjd.editsearch.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ClearEditText extends com.veldadex.zgjc.editsearch.widget.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
