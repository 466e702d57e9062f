/*
 * Drives LeaderSubmitInforActivity through the two rules for entering a check, using a form that
 * check() fills in. check() queues the server replies, sets start and end times, and picks a check
 * type and content through pick(). The two tests then differ only in whether a place is picked.
 * pick() clicks a field, asserts which picker activity was started, and hands back a RESULT_OK
 * intent with the picker's JSON under "result". It then idles so the activity has handled the
 * result before the next step.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veldadex.zgjc.activity.CheckAddressTreeActivity;
import com.veldadex.zgjc.activity.CheckItemTreeActivity;
import com.veldadex.zgjc.activity.CheckTypeTreeActivity;
import com.veldadex.zgjc.activity.LeaderSubmitInforActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of recording a check: a check without a place is refused; a check under 30 minutes is sent only after a warning. */
@RunWith(RobolectricTestRunner.class)
public class CheckEntryRulesTest extends ZgjcTestSupport {

    /**
     * The picker is asserted by class name before the result is delivered. A click that opened the
     * wrong screen fails here instead of silently feeding data into the wrong field.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, String result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", result));
        idle();
    }

    /**
     * getCurrentDate is queued before start() so the activity's date lookup at launch gets an
     * answer. The start time is fixed at 08:00, so end alone sets the check's length.
     */
    private LeaderSubmitInforActivity check(String end) {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06 10:00:00\"}"))
                .reply("addCheckInfoAndProblem", ok("null"));
        LeaderSubmitInforActivity activity = start(LeaderSubmitInforActivity.class);
        ((EditText) activity.findViewById(R.id.et_check_start_time)).setText("2024-05-06 08:00:00");
        ((EditText) activity.findViewById(R.id.et_check_end_time)).setText(end);
        pick(activity, R.id.et_check_type, CheckTypeTreeActivity.class, "{\"value\":\"2\",\"text\":\"专项检查\",\"allName\":\"专项检查\"}");
        pick(activity, R.id.et_check_content, CheckItemTreeActivity.class, "[{\"id\":31,\"allName\":\"消防设施\"}]");
        return activity;
    }

    @Test
    public void checkWithoutPlaceIsRefused() throws Exception {
        // An end of 09:30 is 90 minutes after the start, well past 30. The missing place is
        // therefore the only rule that can stop the submit.
        LeaderSubmitInforActivity activity = check("2024-05-06 09:30:00");
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("请确定检查地点", ShadowToast.getTextOfLatestToast());
        // Save is refused with the same toast as submit, so a draft also needs a place.
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请确定检查地点", ShadowToast.getTextOfLatestToast());
        // Sleeping, then idling, gives any background send started by the clicks time to reach the
        // server before the request log is checked for emptiness.
        Thread.sleep(200);
        idle();
        assertTrue(server.requests("addCheckInfoAndProblem").isEmpty());
    }

    @Test
    public void shortCheckIsSentAfterWarning() throws Exception {
        // An end of 08:20 is 20 minutes after the 08:00 start. That is under 30, so submitting
        // must raise the warning dialog.
        LeaderSubmitInforActivity activity = check("2024-05-06 08:20:00");
        pick(activity, R.id.et_check_place, CheckAddressTreeActivity.class, "[{\"id\":\"P5\",\"allName\":\"成都东站\"}]");
        activity.findViewById(R.id.bt_submit).performClick();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检查时间小于30分钟，是否提交？"));
        // While the warning is open nothing has been sent. Only confirming it sends the request.
        assertTrue(server.requests("addCheckInfoAndProblem").isEmpty());
        confirmSweetDialog();
        // isSubmit "1" marks the request as coming from the submit button.
        assertEquals("1", request("addCheckInfoAndProblem").sql.getString("isSubmit"));
    }
}
