/*
 * Checks the delete and revoke pages for supervise notices and commands. All four tests feed the
 * same three-row list and act on the only row the page is expected to list. The delete and revoke
 * helpers hold the shared tap-and-confirm steps, and the tests then read the ids and reason from
 * the recorded request. The last test checks that a refused load-more can be retried and that the
 * retry adds the page's rows again.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforDeleteActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforRevocationActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforDeleteActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforRevocationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** Delete a supervise notice or command waiting to be submitted, revoke one in approval. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseBookListTest extends ZgjcTestSupport {
    /**
     * One shared list reply with rows in statuses 0, 2 and 3. Each page should show only the row
     * its action applies to: the status-0 row for delete and the status-2 row for revoke.
     */
    private static final String LIST = ok("{\"list\":["
            + "{\"id\":21,\"status\":0,\"problemDescription\":\"消防通道堵塞\"},"
            + "{\"id\":22,\"status\":2,\"problemDescription\":\"待领导审批的问题\"},"
            + "{\"id\":23,\"status\":3,\"problemDescription\":\"已在整改\"}]}");

    /**
     * Taps the delete icon on the status-0 row, checks that the other two rows are not listed, and
     * accepts the confirmation.
     */
    private void delete(Activity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "消防通道堵塞").findViewById(R.id.im_delete).performClick();
        // rows counts matching rows, so a sum of 0 means neither the status-2 nor the status-3 row
        // is shown.
        assertEquals(0, rows(list, "待领导审批的问题") + rows(list, "已在整改"));
        confirmSweetDialog();
    }

    /**
     * The icon id is a parameter because the notice page revokes through im_submit and the command
     * page through im_issue. The helper taps it on the status-2 row, types a reason, and accepts
     * both the reason dialog and the confirmation.
     */
    private void revoke(Activity activity, int icon) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "待领导审批的问题").findViewById(icon).performClick();
        assertEquals(0, rows(list, "消防通道堵塞") + rows(list, "已在整改"));
        // The reason goes into the latest AlertDialog, which the icon tap is expected to open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("重复下达");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        confirmSweetDialog();
    }

    @Test
    public void deletePendingSuperviseNotice() throws Exception {
        server.reply("getSuperviseNotificationList", LIST).reply("deleteSuperviseNotification", ok("null"));
        delete(start(SuperviseNotificationInforDeleteActivity.class));
        StandInServer.Request request = request("deleteSuperviseNotification");
        // The delete must carry row id 21 and the session's idCard.
        assertEquals(21, request.sql.getInt("superviseNotificationId"));
        assertEquals("110101198001010011", request.sql.getString("idCard"));
    }

    @Test
    public void revokeSuperviseNoticeWithReason() throws Exception {
        server.reply("getSuperviseNotificationList", LIST).reply("revocationSuperviseNotification", ok("null"));
        revoke(start(SuperviseNotificationInforRevocationActivity.class), R.id.im_submit);
        JSONObject notice = new JSONObject(request("revocationSuperviseNotification").sql.getString("superviseNotificationJson"));
        assertEquals(22, notice.getInt("id"));
        assertEquals("重复下达", notice.getString("revocationReason"));
        // The revoking person comes from the session, not from anything typed.
        assertEquals("张检查", notice.getString("revocationPerson"));
    }

    @Test
    public void deletePendingSuperviseCommand() throws Exception {
        server.reply("getSuperviseCommandList", LIST).reply("deleteSuperviseCommand", ok("null"));
        delete(start(SuperviseCommandInforDeleteActivity.class));
        assertEquals(21, request("deleteSuperviseCommand").sql.getInt("superviseCommandId"));
    }

    @Test
    public void revokeSuperviseCommandWithReason() throws Exception {
        server.reply("getSuperviseCommandList", LIST).reply("revocationSuperviseCommand", ok("null"));
        revoke(start(SuperviseCommandInforRevocationActivity.class), R.id.im_issue);
        JSONObject command = new JSONObject(request("revocationSuperviseCommand").sql.getString("superviseCommandJson"));
        assertEquals(22, command.getInt("id"));
        assertEquals("重复下达", command.getString("revocationReason"));
    }

    @Test
    public void aRefusedLoadMoreAsksForTheSamePageAgain() throws Exception {
        server.reply("getSuperviseNotificationList", LIST);
        // The controller is kept so the page can be destroyed at the end.
        ActivityController<SuperviseNotificationInforDeleteActivity> controller = Robolectric.buildActivity(SuperviseNotificationInforDeleteActivity.class).setup();
        SuperviseNotificationInforDeleteActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        // Waits for the first page to show its status-0 row before paging.
        row(list, "消防通道堵塞");
        // The next list reply is a refusal, which onLoadMore is expected to report as a toast.
        server.reply("getSuperviseNotificationList", refused("系统繁忙"));
        activity.onLoadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "系统繁忙".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Queues the list again and retries; the same row is appended a second time, giving a
        // count of 2.
        server.reply("getSuperviseNotificationList", LIST);
        activity.onLoadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list, "消防通道堵塞") == 2;
            }
        });
        // start is expected to be 20 after one refused and one successful load-more, so the
        // refusal did not move the paging offset past the page it failed to fetch.
        assertEquals(20, request("getSuperviseNotificationList").sql.getInt("start"));
        controller.destroy();
    }
}
