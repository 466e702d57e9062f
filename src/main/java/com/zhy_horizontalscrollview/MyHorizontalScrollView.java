/*
 * Builds a horizontal strip of item views. The constructor puts one horizontal LinearLayout inside
 * the scroll view, and initDatas fills it with one view per adapter position. Each click is
 * forwarded, with its position, to whichever OnItemClickListener is set at click time.
 */
package com.zhy_horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动菜单：initDatas 时按适配器放入全部菜单项，点击回调 OnItemClickListener
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * HorizontalScrollView hosts only one direct child, so every item view goes into this layout
	 * instead.
	 */
	private LinearLayout mContainer;
	private OnItemClickListener mOnClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each anonymous listener keeps its own index instead of
			// the loop variable.
			final int position = i;
			View view = adapter.getView(i, mContainer);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
