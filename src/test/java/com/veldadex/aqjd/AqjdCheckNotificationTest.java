/*
 * Opens the rectify step and the leader-audit step of a check notice directly from a to-do task
 * intent built by task(). Each test checks that the notice id inside the task is the one the step
 * queries, loads into its report WebView, and sends with its step. Both steps depend on the same
 * detail reply from replyDetail(), which must be stubbed before the activity is built. Each submit
 * is first tried with a required field empty, to see the validation toast, and then tried again
 * with the field filled and the dialog confirmed.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldadex.aqjd.activity.AuditCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.CheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Check notices (CN): the rectify step and the leader audit read the notice of their to-do task and send the step. */
@RunWith(RobolectricTestRunner.class)
public class AqjdCheckNotificationTest extends AqjdScreenTestBase {

    /**
     * Only taskName differs between steps. businessId 21 is the notice id that every later
     * assertion expects.
     */
    private Intent task(String taskName) {
        return new Intent().putExtra("needDoTask",
                "{\"businessId\":21,\"definitionName\":\"CheckNotification\",\"taskName\":\"" + taskName + "\"}");
    }

    private void replyDetail() {
        // Stubbed before the activity is built, because the detail request has already been sent
        // by the time setup() returns.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getCheckNotificationDetail", ok("{\"checkNotification\":{\"id\":21,\"status\":2,\"profession\":\"工\","
                + "\"year\":\"2026\",\"number\":4,\"checkPersonNames\":\"李四\"},\"checkNotificationRectify\":{\"id\":5}}"));
    }

    /**
     * The report URL is loaded asynchronously, so the helper waits until the WebView has loaded
     * any URL and then returns that URL.
     */
    private String report(final Activity step) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) step.findViewById(R.id.web_view)).getLastLoadedUrl() != null;
            }
        });
        return shadowOf((WebView) step.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theRectifyStepShowsTheNoticeOfItsTask() throws Exception {
        cadre();
        replyDetail();
        // buildActivity(...).setup() runs the activity through create, start and resume with the
        // task intent already in place.
        CheckTaskRecitify4AqjdActivity rectify = Robolectric.buildActivity(CheckTaskRecitify4AqjdActivity.class, task("整改")).setup().get();
        assertEquals(21, sent("getCheckNotificationDetail").sql.getInt("checkNotificationId"));
        // The report URL ends with the notice id taken from the task.
        assertTrue(report(rectify).endsWith("checkNotificationId=21"));
        String number = ((TextView) rectify.findViewById(R.id.tv_number)).getText().toString();
        // Number 4 from the reply appears at the end of the label as 第4号. Passing the whole text
        // as the assert message shows it if the check fails.
        assertTrue(number, number.endsWith("第4号"));

        // An empty uuid in the reply; the audit test further down uses a non-empty one.
        server.reply("rectifyCheckNotification", "{\"success\":true,\"msg\":\"整改成功\",\"uuid\":\"\"}");
        rectify.findViewById(R.id.bt_submit).performClick();
        // The rectify date is the first field checked on submit.
        assertEquals("请确定整改日期", ShadowToast.getTextOfLatestToast());
        ((EditText) rectify.findViewById(R.id.et_recitify_data)).setText("2026-12-13");
        ((EditText) rectify.findViewById(R.id.et_recitify_situtation)).setText("已更换灭火器");
        rectify.findViewById(R.id.bt_submit).performClick();
        confirm();
        StandInServer.Request request = sent("rectifyCheckNotification");
        // The rectify record travels as a JSON string inside the request. It carries the notice id
        // and the typed situation, under the name rectifyCondition.
        JSONObject done = new JSONObject(request.sql.getString("checkNotificationRectifyJson"));
        assertEquals(21, done.getInt("checkNotificationId"));
        assertEquals("已更换灭火器", done.getString("rectifyCondition"));
        // personName is not typed on this screen; it is expected to come from the logged-in user.
        assertEquals("张三", request.sql.getString("personName"));
    }

    @Test
    public void theLeaderAuditShowsTheCheckNoticeReport() throws Exception {
        cadre();
        replyDetail();
        AuditCheckTaskRecitify4AqjdActivity audit = Robolectric.buildActivity(AuditCheckTaskRecitify4AqjdActivity.class, task("领导审核")).setup().get();
        String report = report(audit);
        // The audit's report names the notice template file and ends with the notice id.
        assertTrue(report, report.contains("安全检查通知书.cpt") && report.endsWith("checkNotificationId=21"));

        server.reply("auditCheckNotification", "{\"success\":true,\"msg\":\"审核成功\"}");
        ((Spinner) audit.findViewById(R.id.sp_audit)).setSelection(1);
        // With spinner position 1 selected, submitting without an opinion only shows a toast.
        audit.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入审核意见", ShadowToast.getTextOfLatestToast());
        ((EditText) audit.findViewById(R.id.et_audit)).setText("整改照片不全");
        audit.findViewById(R.id.bt_submit).performClick();
        confirm();
        JSONObject sql = sent("auditCheckNotification").sql;
        assertEquals(21, sql.getInt("checkNotificationId"));
        // Spinner position 1 is sent as result 2.
        assertEquals(2, sql.getInt("result"));
        assertEquals("整改照片不全", sql.getString("opinion"));
    }

    @Test
    public void theLeaderAuditEndsWhenItsReplyCarriesAnUploadId() throws Exception {
        cadre();
        replyDetail();
        final AuditCheckTaskRecitify4AqjdActivity audit = Robolectric.buildActivity(AuditCheckTaskRecitify4AqjdActivity.class, task("领导审核")).setup().get();
        // Same success reply as in the audit test above, plus a non-empty uuid; this is the reply
        // after which the audit is expected to finish.
        server.reply("auditCheckNotification", "{\"success\":true,\"msg\":\"审核成功\",\"uuid\":\"U21\"}");
        ((Spinner) audit.findViewById(R.id.sp_audit)).setSelection(1);
        ((EditText) audit.findViewById(R.id.et_audit)).setText("整改照片不全");
        audit.findViewById(R.id.bt_submit).performClick();
        confirm();
        // The activity finishes only after the reply has been handled, so the test polls instead
        // of asserting right away.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return audit.isFinishing();
            }
        });
        // The server's msg is what the final toast shows.
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
    }
}
