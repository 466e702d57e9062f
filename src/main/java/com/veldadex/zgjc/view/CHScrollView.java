/*
 * Horizontally scrolling table row that reuses com.test.list.CHScrollView unchanged and only
 * exposes its layout-inflation constructor in this package.
 */
package com.veldadex.zgjc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 安全问题查询表格的横向滚动行（与 com.test.list.CHScrollView 同一实现）
 */
public class CHScrollView extends com.test.list.CHScrollView {

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
