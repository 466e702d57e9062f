/*
 * Drives the last two steps of a supervise command, leader audit and close-out, starting from its
 * to-do detail screen under Robolectric. openStep stubs the detail reply, starts the detail
 * screen, taps its action button and then starts whichever step screen the detail launched. It
 * stores the detail activity and the launching intent in fields. assertDone uses those fields to
 * feed the step's result back to the detail, so it only works after openStep in the same test.
 * Each test fills in the step screen, confirms the dialog and checks what the server received; the
 * last test checks that a refused reply or a stopped server keeps the screen open.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforDealActivity;
import com.veldadex.zgjc.activity.SuperviseCommandLeaderConfirmActivity;
import com.veldadex.zgjc.activity.SuperviseCommandRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** From the supervise command's to-do detail, the leader audits it and it is closed out. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseCommandCloseTest extends ZgjcTestSupport {
    /**
     * Detail screen from the latest openStep; assertDone delivers the step's result to it and
     * checks that it finishes.
     */
    private SuperviseCommandInforDealActivity detail;
    /**
     * Intent the detail started for the step; receiveResult needs this same intent so the result
     * matches the request the detail made.
     */
    private Intent step;

    /**
     * The stubbed status is index + 2, so index 4 gives status 6 and index 5 gives status 7. The
     * assertion fails the test as soon as the detail starts any class other than screen.
     */
    private <T extends Activity> T openStep(int index, Class<T> screen) throws Exception {
        server.reply("getSuperviseCommandDetail", ok("{\"superviseCommand\":{\"id\":9,\"status\":" + (index + 2) + ",\"number\":3}}"));
        detail = start(SuperviseCommandInforDealActivity.class,
                new Intent().putExtra("needDoTask", "{\"businessId\":9}").putExtra("index", index));
        // The detail reply arrives asynchronously, so this waits until the command number 3 is
        // rendered before it taps the button.
        waitForText(detail.getWindow().getDecorView(), "第3号");
        detail.findViewById(R.id.bt_supervie_cancel).performClick();
        step = nextStarted(detail);
        assertEquals(screen.getName(), step.getComponent().getClassName());
        return start(screen, step);
    }

    /** The step screen closed with RESULT_OK and the to-do detail closes with it. */
    private void assertDone(final Activity activity) throws Exception {
        // The step screen only finishes after its own asynchronous server reply, so this polls
        // instead of asserting at once.
        waitUntil(() -> activity.isFinishing());
        // Robolectric does not route a finished activity's result back by itself, so the step's
        // result code and data are handed to the detail as the system would.
        shadowOf(detail).receiveResult(step, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void leaderPassesCommandAudit() throws Exception {
        // The ok("null") stub answers success with no data.
        server.reply("auditSuperviseCommand", ok("null"));
        SuperviseCommandLeaderConfirmActivity activity = openStep(4, SuperviseCommandLeaderConfirmActivity.class);
        ((EditText) activity.findViewById(R.id.et_problem_opinion)).setText("整改到位");
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("auditSuperviseCommand");
        assertEquals("9", request.sql.getString("superviseCommandId"));
        // A pass sends result "1"; the rejection test below expects "2" for the same field.
        assertEquals("1", request.sql.getString("result"));
        assertEquals("整改到位", request.sql.getString("opinion"));
        // This idCard is never typed in this test, so the screen adds it to the request by itself.
        assertEquals("110101198001010011", request.sql.getString("idCard"));
        assertDone(activity);
    }

    @Test
    public void closeOutRejectedBackNeedsOpinion() throws Exception {
        server.reply("eliminationSuperviseCommand", ok("null"));
        SuperviseCommandRegisterActivity activity = openStep(5, SuperviseCommandRegisterActivity.class);
        ((Spinner) activity.findViewById(R.id.sp_problem_cancel_way)).setSelection(1);
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        // Rejecting with an empty opinion only shows the prompt toast; the confirm dialog is not
        // handled until an opinion is typed.
        assertEquals("请输入驳回意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_problem_opinion)).setText("防护栏未补装");
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("eliminationSuperviseCommand");
        assertEquals("9", request.sql.getString("superviseCommandId"));
        assertEquals("2", request.sql.getString("result"));
        assertEquals("防护栏未补装", request.sql.getString("opinion"));
        assertDone(activity);
    }

    @Test
    public void closeOutRefusedOrUnansweredStaysOpen() throws Exception {
        // refused(...) makes the server answer with a failure carrying this message, which the
        // screen must toast while it stays open.
        server.reply("eliminationSuperviseCommand", refused("当前流程已处理"));
        SuperviseCommandRegisterActivity activity = openStep(5, SuperviseCommandRegisterActivity.class);
        // Default spinner choice with no opinion is accepted, so the click goes straight to the
        // confirm dialog.
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        // Waits for the call to arrive before the toast is polled, so the toast check sees this
        // reply and no earlier one.
        request("eliminationSuperviseCommand");
        waitUntil(() -> "当前流程已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Once the server is stopped the same submit gets no answer, and the screen must show its
        // busy toast and still not finish.
        server.stop();
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        waitUntil(() -> "服务器忙，请稍后...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
