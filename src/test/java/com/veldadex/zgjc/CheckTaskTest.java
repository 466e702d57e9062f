package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.webkit.WebView;

import com.veldadex.zgjc.activity.AuditCheckTaskRecitifyActivity;
import com.veldadex.zgjc.activity.CheckTaskRecitifyActivity;
import com.veldadex.zgjc.activity.HandleCheckTaskRecitifyActivity;
import com.veldadex.zgjc.activity.LeaderPersonInforQueryActivity;
import com.veldadex.zgjc.activity.RegisterCheckTaskRecitifyActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The to-do steps of a check notice (rectify, hand to a leader, leader audit, close out). */
@RunWith(RobolectricTestRunner.class)
public class CheckTaskTest extends ZgjcTestSupport {

    @Test
    public void leaderAuditsCheckNoticeShowingItsOwnReport() throws Exception {
        // The detail request is checked right after start, so every reply the screen needs is
        // queued before it opens.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationDetail", ok("{\"checkNotification\":{\"id\":7,\"status\":4},"
                        + "\"checkNotificationRectify\":{\"rectifyCondition\":\"已更换\"}}"))
                .reply("auditCheckNotification", "{\"success\":true,\"msg\":\"审核成功\"}");
        AuditCheckTaskRecitifyActivity activity = start(AuditCheckTaskRecitifyActivity.class,
                new Intent().putExtra("needDoTask", "{\"businessId\":7,\"taskName\":\"领导审核\"}"));
        // businessId 7 from the extra comes back as checkNotificationId 7 in the detail request.
        assertEquals(7, request("getCheckNotificationDetail").sql.getInt("checkNotificationId"));
        final WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // The web view may have no URL yet when start returns, so the test polls until one is
        // loaded.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(webView).getLastLoadedUrl();
        // The report URL must name the notice report template and end with the notice id, 7 here.
        assertTrue(url, url.contains("安全检查通知书.cpt") && url.endsWith("checkNotificationId=7"));

        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        // Submitting without changing anything on the audit screen sends result 1.
        assertEquals(1, request("auditCheckNotification").sql.getInt("result"));
    }

    /**
     * Queues the date and a status-1 detail for the given id in department W1, and builds the
     * intent that opens the to-do for it.
     */
    private Intent task(int id) {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationDetail", ok("{\"checkNotification\":{\"id\":" + id + ",\"departmentId\":\"W1\",\"status\":1},"
                        + "\"checkNotificationRectify\":{\"rectifyCondition\":\"已更换\"}}"));
        return new Intent().putExtra("needDoTask", "{\"businessId\":" + id + "}");
    }

    @Test
    public void responsibleUnitRectifiesNotice() throws Exception {
        server.reply("rectifyCheckNotification", "{\"success\":true,\"msg\":\"整改成功\"}");
        CheckTaskRecitifyActivity activity = start(CheckTaskRecitifyActivity.class, task(11));
        // Fetching the detail request and then idling lets the detail reply be handled before the
        // fields are typed in.
        request("getCheckNotificationDetail");
        idle();
        ((EditText) activity.findViewById(R.id.et_recitify_data)).setText("2024-05-08");
        ((EditText) activity.findViewById(R.id.et_recitify_situtation)).setText("已更换灭火器");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        // The rectification travels as a JSON string inside one request parameter, so it is parsed
        // again to check its fields.
        org.json.JSONObject rectify = new org.json.JSONObject(request("rectifyCheckNotification").sql.getString("checkNotificationRectifyJson"));
        assertEquals(11, rectify.getInt("checkNotificationId"));
        assertEquals("已更换灭火器", rectify.getString("rectifyCondition"));
    }

    @Test
    public void rectifyWithoutAttachmentEndsWhenItsReplyCarriesAnUploadId() throws Exception {
        // The reply carries a uuid although no attachment was added; the screen must still show
        // the reply's msg and close.
        server.reply("rectifyCheckNotification", "{\"success\":true,\"msg\":\"整改成功\",\"uuid\":\"U16\"}");
        CheckTaskRecitifyActivity activity = start(CheckTaskRecitifyActivity.class, task(16));
        request("getCheckNotificationDetail");
        idle();
        ((EditText) activity.findViewById(R.id.et_recitify_data)).setText("2024-05-08");
        ((EditText) activity.findViewById(R.id.et_recitify_situtation)).setText("已更换灭火器");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        waitForToast("整改成功");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safetySectionHandsNoticeToLeader() throws Exception {
        server.reply("handCheckNotificationToLeader", "{\"success\":true,\"msg\":\"已转领导审核\"}");
        HandleCheckTaskRecitifyActivity activity = start(HandleCheckTaskRecitifyActivity.class, task(12));
        request("getCheckNotificationDetail");
        idle();
        activity.findViewById(R.id.bt_submit).performClick();
        // Submit first opens the leader picker, passing department W1 taken from the detail reply.
        Intent picker = nextStarted(activity);
        assertEquals(LeaderPersonInforQueryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("W1", picker.getStringExtra("departmentId"));
        // The picked leader leads on to the confirm dialog, and its idCard L3 is sent as
        // leaderIdCard.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "{\"idCard\":\"L3\",\"personName\":\"周领导\"}"));
        confirmSweetDialog();
        assertEquals("L3", request("handCheckNotificationToLeader").sql.getString("leaderIdCard"));
    }

    @Test
    public void closeOutNeedsOpinionOnReject() throws Exception {
        server.reply("eliminationCheckNotification", "{\"success\":true,\"msg\":\"销号成功\"}");
        RegisterCheckTaskRecitifyActivity activity = start(RegisterCheckTaskRecitifyActivity.class, task(13));
        request("getCheckNotificationDetail");
        idle();
        ((Spinner) activity.findViewById(R.id.sp_audit)).setSelection(1);
        // Selection 1 with an empty opinion must send nothing; once an opinion is typed, the same
        // selection goes out as result 2.
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals(0, server.requests("eliminationCheckNotification").size());
        ((EditText) activity.findViewById(R.id.et_audit)).setText("未整改到位");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        // Runs what is pending on the main looper, so the work queued by the confirm has run
        // before the request is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, request("eliminationCheckNotification").sql.getInt("result"));
    }

    /**
     * Like task, but the detail call is refused with a msg, so the screen never has a notice
     * loaded.
     */
    private Intent taskNotLoaded(int id) {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationDetail", refused("查询失败"));
        return new Intent().putExtra("needDoTask", "{\"businessId\":" + id + "}");
    }

    /**
     * Polls until the latest toast has exactly this text; a toast with any other text keeps it
     * waiting.
     */
    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void closeOutOfANoticeThatDidNotLoadSendsNothing() throws Exception {
        RegisterCheckTaskRecitifyActivity activity = start(RegisterCheckTaskRecitifyActivity.class, taskNotLoaded(14));
        // Submit is pressed only after the refusal toast; the screen then answers with the busy
        // toast instead of sending.
        waitForToast("查询失败");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        waitForToast("服务器忙，请稍后...");
        assertEquals(0, server.requests("eliminationCheckNotification").size());
    }

    @Test
    public void auditOfANoticeThatDidNotLoadSendsNothing() throws Exception {
        // Same check for the audit screen: with no detail loaded, submit ends in the busy toast
        // and no audit request.
        AuditCheckTaskRecitifyActivity activity = start(AuditCheckTaskRecitifyActivity.class, taskNotLoaded(15));
        waitForToast("查询失败");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        waitForToast("服务器忙，请稍后...");
        assertEquals(0, server.requests("auditCheckNotification").size());
    }
}
