/*
 * Caches the child lookups of a recycled item view in a SparseArray stored in the view's tag, so
 * findViewById runs once per id.
 */
package com.norvilia.home;

import android.util.SparseArray;
import android.view.View;

/**
 * 网格单元的视图缓存：按id取子视图，取过的保存在单元的tag里，复用时不再查找。
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Assumes the tag is used only for this cache; any other object in the tag makes the cast
		// fail.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// If the id is not found, null is stored, and the next call searches again.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
