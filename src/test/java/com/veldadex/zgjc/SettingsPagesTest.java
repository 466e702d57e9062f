/*
 * Opens pages from the settings screen by clicking its bars, and checks their titles, their back
 * controls and the update download. openFromSettings captures the intent the click started and
 * builds the page from it, because Robolectric only records a started activity and does not create
 * it. The two update tests answer getAppVersion with a newer version and accept the offered
 * dialog. One download fails; the other returns something that is not a package.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.veldadex.zgjc.activity.FeedBackActivity;
import com.veldadex.zgjc.activity.MainActivity;
import com.veldadex.zgjc.activity.NoticeActivity;
import com.veldadex.zgjc.activity.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page opens the feedback page and the notices page (their back arrow closes them) and the update download, which offers only a package signed like the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends ZgjcTestSupport {

    private Activity openFromSettings(int barId, Class<? extends Activity> page, String title) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(barId).performClick();
        Intent intent = nextStarted(main);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        return activity;
    }

    @Test
    public void feedbackPage() {
        Activity activity = openFromSettings(R.id.feedback, FeedBackActivity.class, "意见反馈");
        assertNotNull(findText(activity.getWindow().getDecorView(), "意见建议"));
        // The feedback page closes from its left image; the notices page closes from its left text
        // view.
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticesPage() {
        Activity activity = openFromSettings(R.id.notice, NoticeActivity.class, "通知公告");
        assertNotNull(findText(activity.getWindow().getDecorView(), "暂无通知公告"));
        activity.findViewById(R.id.tv_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialog() throws Exception {
        // Unlike the next test, nothing is queued for the package path, and the download is
        // expected to end in the failure toast.
        server.reply("getAppVersion", "{\"success\":true,\"appVersion\":9999,\"url\":\"http://203.0.113.10:8797/update/none.apk\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.version).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest dialog after accepting is taken as the download dialog, which must be closed
        // once the failure toast shows.
        final Dialog download = ShadowDialog.getLatestDialog();
        waitUntil(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(download.isShowing());
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aDownloadNotSignedLikeTheAppIsNotOfferedForInstall() throws Exception {
        server.reply("getAppVersion", "{\"success\":true,\"appVersion\":9999,\"url\":\"http://203.0.113.10:8797/update/aqjd.apk\"}");
        // The package path is answered with plain bytes, so the download must be rejected and not
        // offered for install.
        server.reply("/update/aqjd.apk", "plain bytes, not an Android package");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.version).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the screen finishes, every intent it started is drained, and none may be a view of
        // a package archive.
        waitUntil(main::isFinishing);
        for (Intent started; (started = nextStarted(main)) != null; ) {
            assertFalse("offered for install: " + started, Intent.ACTION_VIEW.equals(started.getAction())
                    && "application/vnd.android.package-archive".equals(started.getType()));
        }
        // A rejected download must not be left in storage.
        assertFalse("the downloaded file is kept", new File("/sdcard/update/aqjd.apk").exists());
        controller.pause().stop().destroy();
    }
}
