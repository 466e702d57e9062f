/*
 * Covers the list screens for check notices, sign-ins and duties. Each test answers the screen's
 * server call, finds a row by its text, and checks either the request that was sent or the screen
 * that was opened. Two tests go further. A pull-to-refresh gesture, played as raw touch events,
 * must reload the list without duplicating rows. A duty list whose call goes unanswered must end
 * with its loading dialog hidden.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.CheckNotificationInforQueryActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforUpdateActivity;
import com.veldadex.zgjc.activity.DutyDetailActivity;
import com.veldadex.zgjc.activity.PersonDutyActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SignQueryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.StandInServer;

/** List check notices, my sign-ins and my duties, and open one. */
@RunWith(RobolectricTestRunner.class)
public class QueryScreensTest extends ZgjcTestSupport {

    @Test
    public void checkNoticeListOpensUpdate() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationList", ok("{\"list\":[{\"id\":5,\"status\":1,\"number\":12,\"year\":\"2024\","
                        + "\"profession\":\"工\",\"rectifyTime\":\"2024-05-20\",\"problemDescription\":\"站台边缘破损\"}]}"));
        CheckNotificationInforQueryActivity activity = start(CheckNotificationInforQueryActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "站台边缘破损").performClick();
        Intent update = nextStarted(activity);
        assertEquals(CheckNotificationInforUpdateActivity.class.getName(), update.getComponent().getClassName());
        // The whole notice travels as a JSON string in checkNotification, and the update screen
        // reads id 5 out of it.
        assertEquals(5, new JSONObject(update.getStringExtra("checkNotification")).getInt("id"));
        // Status 1 must be shown as the label asserted here, prefixed by the field name, not as
        // the raw number.
        assertEquals("状态：待整改", findText(row(list, "站台边缘破损"), "状态").getText().toString());
    }

    @Test
    public void signInsOfADateRange() throws Exception {
        server.reply("getRegistrantList", ok("{\"list\":[{\"signTime\":\"2024-05-06 08:01\",\"autoAddress\":\"成都东站\"}]}"));
        SignQueryActivity activity = start(SignQueryActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_key_item);
        // Waiting for the first load's row keeps that initial request apart from the date query
        // that follows.
        row(list, "成都东站");
        ((EditText) activity.findViewById(R.id.et_start_time)).setText("2024-05-01");
        ((EditText) activity.findViewById(R.id.et_end_time)).setText("2024-05-31");
        activity.findViewById(R.id.ib_seachspe_query).performClick();
        final StandInServer.Request[] query = new StandInServer.Request[1];
        // The initial load carries no startTime, so the date query is picked out by that key. If
        // there are several such requests, the last one seen is kept.
        waitUntil(() -> {
            for (StandInServer.Request r : server.requests("getRegistrantList")) {
                if (r.sql.has("startTime")) {
                    query[0] = r;
                }
            }
            return query[0] != null;
        });
        StandInServer.Request request = query[0];
        assertEquals("110101198001010011", request.sql.getString("idCard"));
        assertEquals("2024-05-01", request.sql.getString("startTime"));
        assertEquals("2024-05-31", request.sql.getString("endTime"));
    }

    /** Pulling the list down from its second row: XListView calls onRefresh, then ends the touch on the emptied list. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void pullToRefreshOfSignInsKeepsTheListInStep() throws Exception {
        // Two rows are answered so that the gesture can start on the second. The tall screen
        // qualifier keeps both rows laid out.
        server.reply("getRegistrantList", ok("{\"list\":[{\"signTime\":\"2024-05-06 08:01\",\"autoAddress\":\"成都东站\"},"
                + "{\"signTime\":\"2024-05-07 08:02\",\"autoAddress\":\"成都南站\"}]}"));
        SignQueryActivity activity = start(SignQueryActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_key_item);
        row(list, "成都南站");
        // Lets delayed main-looper work run so child positions are settled before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 0 is not a data row here, so child 2 is the second sign-in. The touch starts 10 px
        // inside it.
        float y = list.getChildAt(2).getTop() + 10;
        long now = SystemClock.uptimeMillis();
        // The three events share one timestamp. The downward move of 200 px is the pull that makes
        // the list refresh when the touch ends.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + 200, 0));
        // Two list requests in all: the initial load and the refresh.
        waitUntil(() -> server.requests("getRegistrantList").size() == 2);
        row(list, "成都南站");
        // After the refresh the row appears exactly once, so the reload replaced the rows instead
        // of adding to them.
        assertEquals(1, rows(list, "成都南站"));
    }

    @Test
    public void dutyListOpensDutyDetail() throws Exception {
        server.reply("getPersonalDivisionResponsibilityList", ok("[{\"item\":\"防洪检查\",\"type\":2,\"months\":\"6,7,8\"}]"));
        PersonDutyActivity activity = start(PersonDutyActivity.class);
        assertEquals("110101198001010011", request("getPersonalDivisionResponsibilityList").sql.getString("idCard"));
        ListView list = (ListView) activity.findViewById(R.id.lv_duty);
        // The detail is opened from the row's tv_detail view, not by clicking the row.
        row(list, "防洪检查").findViewById(R.id.tv_detail).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(DutyDetailActivity.class.getName(), detail.getComponent().getClassName());
        DutyDetailActivity detailActivity = Robolectric.buildActivity(DutyDetailActivity.class, detail).setup().get();
        // Type 2 must be shown as its label, while the months string passes through unchanged.
        assertEquals("风险管控", ((TextView) detailActivity.findViewById(R.id.tv_duty_type)).getText().toString());
        assertEquals("6,7,8", ((TextView) detailActivity.findViewById(R.id.tv_duty_month)).getText().toString());
    }

    @Test
    public void dutyListUnansweredPutsTheSpinnerAway() throws Exception {
        // No reply is set for the duty call. The test waits for the busy toast and for a second
        // request, so the screen asks once more after the failure.
        ActivityController<PersonDutyActivity> controller = Robolectric.buildActivity(PersonDutyActivity.class).setup();
        waitUntil(() -> "服务器忙，请稍后重试…".equals(ShadowToast.getTextOfLatestToast())
                && server.requests("getPersonalDivisionResponsibilityList").size() == 2);
        // A short real sleep followed by idle lets the background call's last callback reach the
        // main thread before the dialog is checked.
        Thread.sleep(200);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }
}
