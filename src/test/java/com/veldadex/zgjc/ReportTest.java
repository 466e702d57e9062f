package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.veldadex.zgjc.activity.BooksWebViewActivity;
import com.veldadex.zgjc.activity.CheckNotificationQueryForReportActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick a book from the list and see its printable report. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ZgjcTestSupport {

    /**
     * Builds and sets up the report activity from the intent the list page started, then returns
     * the URL its web view was last asked to load, so the test checks the address the page built
     * rather than any rendered content.
     */
    private String reportOf(Intent intent) {
        BooksWebViewActivity report = Robolectric.buildActivity(BooksWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void checkNoticeReport() throws Exception {
        // Both replies are queued before the page starts, because the page requests the date and
        // the list as it opens.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationList", ok("{\"list\":[{\"id\":5,\"status\":1,\"rectifyTime\":\"2024-05-20\","
                        + "\"problemDescription\":\"站台边缘破损\"}]}"));
        CheckNotificationQueryForReportActivity activity = start(CheckNotificationQueryForReportActivity.class);
        row((ListView) activity.findViewById(R.id.xlistview_problem_item), "站台边缘破损").performClick();
        String url = reportOf(nextStarted(activity));
        // The row with id 5 must give a URL that ends exactly in checkNotificationId=5, so the id
        // is the last query parameter.
        assertTrue(url, url.contains("安全检查通知书.cpt") && url.endsWith("checkNotificationId=5"));
    }

    @Test
    public void superviseCommandReport() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getSuperviseCommandList", ok("{\"list\":[{\"id\":9,\"status\":3,\"rectifyDays\":5,"
                        + "\"problemDescription\":\"防护栏缺失\"}]}"));
        SuperviseCommandInforReportActivity activity = start(SuperviseCommandInforReportActivity.class);
        row((ListView) activity.findViewById(R.id.xlistview_problem_item), "防护栏缺失").performClick();
        String url = reportOf(nextStarted(activity));
        // Same check for commands: id 9 must be the trailing superviseCommandId parameter, and the
        // command report template must appear in the URL.
        assertTrue(url, url.contains("安全监察指令书.cpt") && url.endsWith("superviseCommandId=9"));
    }
}
