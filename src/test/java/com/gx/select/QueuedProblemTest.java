package com.gx.select;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.time.CheckProblem;
import com.widget.util.ProblemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Jobs 21 and 22: deleting a queued inspection problem; a dispatch unit's recorded audio history. */
@RunWith(RobolectricTestRunner.class)
public class QueuedProblemTest extends SafetyTestSupport {

    @Test
    public void selectedQueuedProblemIsDeleted() throws Exception {
        ProblemType.list.clear();
        ProblemType.checkProblemList.clear();
        for (String name : new String[] { "站台-照明", "站台-护栏" }) {
            ProblemType.list.add(name);
            CheckProblem problem = new CheckProblem();
            problem.setFileName(name + ".jpg");
            ProblemType.checkProblemList.add(problem);
        }
        Activity select = start("com.gx.select.SelectActivity");
        ListView list = (ListView) select.findViewById(R.id.lv_select);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        select.findViewById(R.id.bt_select_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ProblemType.list.size());
        assertEquals("站台-照明", ProblemType.list.get(0));
        assertEquals(1, ProblemType.checkProblemList.size());
    }

    @Test
    public void audioHistoryIsPagedForTheChosenChannel() throws Exception {
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i > 0 ? "," : "").append("{\"id\":\"R").append(i).append("\",\"fileName\":\"录音").append(i).append("\"}");
        }
        server.reply("/mobile/getTimeRecordListForMobile.do", page.append("]").toString());
        Activity history = start("com.example.listviewfenduan.MainActivity",
                new Intent().putExtra("unitId", "U3").putExtra("channel", "2"));
        assertEquals("2", request("/mobile/getTimeRecordListForMobile.do").param("channel"));
        final ListView list = findList(history);
        waitUntil(() -> list.getAdapter().getCount() == 21);
        // the footer asks for the next segment
        list.getAdapter().getView(20, null, list).performClick();
        waitUntil(() -> server.requests("/mobile/getTimeRecordListForMobile.do").size() == 2);
        assertEquals("20", request("/mobile/getTimeRecordListForMobile.do").param("start"));
        assertEquals("U3", request("/mobile/getTimeRecordListForMobile.do").param("unitId"));
    }

    private static ListView findList(Activity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
