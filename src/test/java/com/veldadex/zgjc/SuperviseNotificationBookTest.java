package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.zgjc.activity.BooksWebViewActivity;
import com.veldadex.zgjc.activity.CheckProblemNotificationQueryActivity;
import com.veldadex.zgjc.activity.GetResponDepartmentTreeActivity;
import com.veldadex.zgjc.activity.PersonInforQueryActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseNotificationInforAddActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Add a supervise notice; pick one from the list and see its printable report. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseNotificationBookTest extends ZgjcTestSupport {

    /**
     * Clicks the view that opens a picker and checks that the started intent targets the expected
     * picker class. It then returns RESULT_OK with the chosen JSON under "result", as the picker
     * would, and idles so the activity's result handling runs before the next step.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, String result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", result));
        idle();
    }

    @Test
    public void addSuperviseNotice() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("addSuperviseNotification", "{\"success\":true,\"msg\":\"添加成功\",\"uuid\":\"\"}");
        SuperviseNotificationInforAddActivity activity = start(SuperviseNotificationInforAddActivity.class);
        // One checker is picked here, yet the asserts below expect two checkers and the names
        // "某站段安全科,电务段", so the screen already holds one checking department and the picked one is
        // appended after it.
        pick(activity, R.id.ib_seachspe_add_more, PersonInforQueryActivity.class,
                "[{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"电务段\"}]");
        // Problems 101 and 103 are picked in that order and come back in the notice as "101,103".
        pick(activity, R.id.et_check_problem, CheckProblemNotificationQueryActivity.class,
                "[{\"id\":101,\"description\":\"消防通道堵塞\"},{\"id\":103,\"description\":\"灭火器过期\"}]");
        pick(activity, R.id.et_workable_depart, GetResponDepartmentTreeActivity.class,
                "{\"departmentId\":\"W1\",\"allName\":\"成都工务段\"}");
        // The rectify days and request fields are still empty, so this submit must be rejected
        // before any request goes out.
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals(0, server.requests("addSuperviseNotification").size());
        ((EditText) activity.findViewById(R.id.et_rectify_time)).setText("5");
        ((EditText) activity.findViewById(R.id.et_rectify_request)).setText("立即清理");
        // The request is sent only once the confirmation dialog is accepted.
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("addSuperviseNotification");
        // The notice travels as a JSON string inside the superviseNotificationJson parameter, so
        // it is parsed a second time; rectifyDays arrives as the number 5 typed as text.
        JSONObject notice = new JSONObject(request.sql.getString("superviseNotificationJson"));
        assertEquals("W1", notice.getString("departmentId"));
        assertEquals("101,103", notice.getString("checkProblemIds"));
        assertEquals(5, notice.getInt("rectifyDays"));
        assertEquals("立即清理", notice.getString("rectifyOpinions"));
        assertEquals("某站段安全科,电务段", notice.getString("checkDepartmentNames"));
        assertEquals(2, new JSONArray(request.sql.getString("checkPersonArray")).length());
        // A successful add closes the screen; the reply is handled off the test thread, so the
        // check polls.
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void superviseNoticeReport() throws Exception {
        // A list item with status 3 must show the status text "待整改（审批通过）" in its row.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getSuperviseNotificationList", ok("{\"list\":[{\"id\":21,\"status\":3,\"rectifyDays\":5,"
                        + "\"problemDescription\":\"消防通道堵塞\"}]}"));
        SuperviseNotificationInforReportActivity activity = start(SuperviseNotificationInforReportActivity.class);
        View row = row((ListView) activity.findViewById(R.id.xlistview_problem_item), "消防通道堵塞");
        assertEquals("状态：待整改（审批通过）", ((android.widget.TextView) row.findViewById(R.id.tv_check_book_status)).getText().toString());
        row.performClick();
        // Robolectric does not launch started activities, so the captured intent is used to build
        // the report screen by hand. The URL must name the report template and end with the id 21
        // taken from the list item.
        BooksWebViewActivity report = Robolectric.buildActivity(BooksWebViewActivity.class, nextStarted(activity)).setup().get();
        String url = shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("安全监察通知书.cpt") && url.endsWith("superviseNotificationId=21"));
    }

    @Test
    public void superviseNoticeReportRefreshedWhileLoadingMoreListsANoticeOnce() throws Exception {
        // Every list request gets the same one-item reply, so a second row could only come from a
        // page appended on top of a refresh.
        server.reply("getSuperviseNotificationList", ok("{\"list\":[{\"id\":21,\"status\":3,\"problemDescription\":\"消防通道堵塞\"}]}"));
        SuperviseNotificationInforReportActivity activity = start(SuperviseNotificationInforReportActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "消防通道堵塞");
        activity.onLoadMore();
        activity.onRefresh();
        // Three requests are expected: the first load, the load-more and the refresh.
        waitUntil(() -> server.requests("getSuperviseNotificationList").size() == 3);
        row(list, "消防通道堵塞");
        // The sleep and idle give late replies time to arrive and post their list updates before
        // the rows are counted.
        Thread.sleep(200);
        idle();
        assertEquals(1, rows(list, "消防通道堵塞"));
    }
}
