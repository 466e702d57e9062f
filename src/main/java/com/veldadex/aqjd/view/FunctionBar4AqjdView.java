/*
 * Subclass of FunctionBarView with one inflation constructor that passes context and attributes to
 * the parent.
 */
package com.veldadex.aqjd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldadex.zgjc.view.FunctionBarView;

public class FunctionBar4AqjdView extends FunctionBarView {
    public FunctionBar4AqjdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
