/*
 * Reads and drives the rows of the module's lists while skipping the header and footer views that
 * ListView counts in its adapter.
 */
package com.veldadex.aqjd;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Rows of the module's lists (XList4AqjdView puts a header before the rows). */
final class AqjdListSupport {
    private AqjdListSupport() {
    }

    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter counts as empty. Otherwise, for example, an adapter count of 2
        // with one header and no footer gives 1 row.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int index) {
        // Index 0 is the first data row; the offset skips the header views, and the view is built
        // fresh each time.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Lays the list out and pulls it down from its second row until it refreshes, as a user does. */
    static void pullToRefresh(ListView list) {
        // Measures and lays out at a fixed 1080 by 1920, because child views and their positions
        // exist only after layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Touch starts 5 pixels into the second data row. The list must lay out at least two data
        // rows, otherwise getChildAt returns null.
        float y = list.getChildAt(list.getHeaderViewsCount() + 1).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // Down, then a 600-pixel downward move 50 ms later, then up at the same point 50 ms after
        // that, all at x 500.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, y + 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, y + 600, 0));
    }
}
