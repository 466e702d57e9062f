package com.veldadex.aqjd;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Rows of the module's lists (XList4AqjdView puts a header before the rows). */
final class AqjdListSupport {
    private AqjdListSupport() {
    }

    /**
     * Counts data rows only: header and footer views are subtracted, and a list with no adapter
     * has zero rows.
     */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The index counts data rows and is shifted past the headers.
     */
    static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }
}
