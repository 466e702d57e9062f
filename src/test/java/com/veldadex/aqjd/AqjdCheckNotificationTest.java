package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.AuditCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.CheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Check notices (CN): the workflow steps read the notice of their to-do task (jobs 17 and 19). */
@RunWith(RobolectricTestRunner.class)
public class AqjdCheckNotificationTest extends AqjdTestBase {

    private Intent task(String taskName) {
        return new Intent().putExtra("needDoTask",
                "{\"businessId\":21,\"definitionName\":\"CheckNotification\",\"taskName\":\"" + taskName + "\"}");
    }

    private void replyDetail() {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getCheckNotificationDetail", ok("{\"checkNotification\":{\"id\":21,\"status\":2,\"profession\":\"工\","
                + "\"year\":\"2026\",\"number\":4,\"checkPersonNames\":\"李四\"},\"checkNotificationRectify\":{\"id\":5}}"));
    }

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
        CheckTaskRecitify4AqjdActivity rectify = Robolectric.buildActivity(CheckTaskRecitify4AqjdActivity.class, task("整改")).setup().get();
        assertEquals(21, sent("getCheckNotificationDetail").sql.getInt("checkNotificationId"));
        assertTrue(report(rectify).endsWith("checkNotificationId=21"));
        String number = ((TextView) rectify.findViewById(R.id.tv_number)).getText().toString();
        assertTrue(number, number.endsWith("第4号"));
    }

    @Test
    public void theLeaderAuditShowsTheCheckNoticeReport() throws Exception {
        cadre();
        replyDetail();
        AuditCheckTaskRecitify4AqjdActivity audit = Robolectric.buildActivity(AuditCheckTaskRecitify4AqjdActivity.class, task("领导审核")).setup().get();
        String report = report(audit);
        assertTrue(report, report.contains("安全检查通知书.cpt") && report.endsWith("checkNotificationId=21"));
    }
}
