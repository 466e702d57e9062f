/*
 * Submits a supervise notice waiting for submission to a leader picked on another screen. The list
 * stub holds one status-0 notice and one status-3 notice. Only the status-0 row may show, and its
 * submit icon opens the leader picker. Returning the picked leader leads to a confirm dialog, and
 * the test then checks the notice id and leader idCard the screen sent.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseNotificationInforSubmitActivity;
import com.veldadex.zgjc.activity.SupervisePersonInforQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** A supervise notice waiting to be submitted goes to the leader the user picks. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseNotificationTest extends ZgjcTestSupport {

    @Test
    public void submitNoticeToPickedLeader() throws Exception {
        // Notice 21 has status 0 and notice 22 has status 3; the screen is expected to list only
        // the first.
        server.reply("getSuperviseNotificationList", ok("{\"list\":["
                + "{\"id\":21,\"status\":0,\"problemDescription\":\"消防通道堵塞\"},"
                + "{\"id\":22,\"status\":3,\"problemDescription\":\"已在整改\"}]}"))
                .reply("submitSuperviseNotification", ok("null"));
        SuperviseNotificationInforSubmitActivity activity = start(SuperviseNotificationInforSubmitActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        // The submit icon on the status-0 row starts the leader picker instead of sending
        // anything.
        row(list, "消防通道堵塞").findViewById(R.id.im_submit).performClick();
        // No row may show the status-3 notice.
        assertEquals(0, rows(list, "已在整改"));
        Intent picker = nextStarted(activity);
        assertEquals(SupervisePersonInforQueryActivity.class.getName(), picker.getComponent().getClassName());
        // Only the idCard of the returned leader is checked; it is sent as leaderIdCard.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"idCard\":\"L9\",\"personName\":\"孙主任\"}"));
        confirmSweetDialog();
        StandInServer.Request request = request("submitSuperviseNotification");
        assertEquals(21, request.sql.getInt("superviseNotificationId"));
        assertEquals("L9", request.sql.getString("leaderIdCard"));
    }
}
