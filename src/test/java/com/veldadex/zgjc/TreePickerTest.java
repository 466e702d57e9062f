/*
 * Checks that ticking one department in the department tree and confirming hands that department
 * back as the page's result. The test queues two departments from the server and checks the tree
 * request. It then lays out the list so both rows exist, ticks the second row's checkbox and
 * confirms through the toolbar and the confirmation dialog. Finally it parses the result intent's
 * JSON.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldadex.zgjc.activity.GetResponDepartmentTreeActivity;
import com.veldadex.zgjc.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The responsible department is ticked in the department tree and handed back. */
@RunWith(RobolectricTestRunner.class)
public class TreePickerTest extends ZgjcTestSupport {

    @Test
    public void tickedDepartmentIsReturned() throws Exception {
        // Two departments are queued, so a fully bound list has exactly two children; that count
        // is what the wait below looks for.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W1\",\"name\":\"工务段\",\"allName\":\"成都工务段\"},"
                + "{\"departmentId\":\"W2\",\"name\":\"电务段\",\"allName\":\"成都电务段\"}]"));
        GetResponDepartmentTreeActivity activity = start(GetResponDepartmentTreeActivity.class);
        // ZgjcTestSupport stores viewType as the string "1.0" in person_map, and the request
        // carries it as the integer 1.
        assertEquals(1, request("getDepartmentTree").sql.getInt("viewType"));
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        // A RecyclerView creates no children until it is measured and laid out. Each poll
        // therefore forces a 1080 by 1920 layout, until the adapter's data has arrived and both
        // rows are bound.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 1920);
                return rv.getChildCount() == 2;
            }
        });
        // findText returns the TextView itself, so the checkbox is looked up in its parent row
        // rather than in the whole list.
        View electric = findText(rv, "电务段");
        ((View) electric.getParent()).findViewById(R.id.cb_select).performClick();
        activity.findViewById(R.id.tv_right).performClick();
        // The confirm button only exists once the dialog is showing, so this call waits for it
        // before clicking.
        confirmSweetDialog();
        // The result extra is a JSON object describing the ticked department, here the W2 row.
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("W2", result.getString("departmentId"));
    }
}
