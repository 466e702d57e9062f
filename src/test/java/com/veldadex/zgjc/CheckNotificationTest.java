/*
 * Checks that the delete, issue and revoke screens each filter one shared list by status and act
 * on the clicked row. LIST holds a pending notice (id 5, status 0) and an issued one (id 6, status
 * 1). The delete and issue screens should show only the pending notice, and the revoke screen only
 * the issued one. Each action goes through a confirm dialog, and the sent request is read after
 * confirmSweetDialog().
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.veldadex.zgjc.activity.CheckNotificationInforDeleteActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforIssueActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforRevocationActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Delete or issue a pending check notice (status 0), revoke an issued one (status 1/2) with a reason. */
@RunWith(RobolectricTestRunner.class)
public class CheckNotificationTest extends ZgjcTestSupport {
    /**
     * Every screen gets this same list from getCurrentDate-free getCheckNotificationList, so any
     * hiding of rows is done by the activity itself.
     */
    private static final String LIST = ok("{\"list\":["
            + "{\"id\":5,\"status\":0,\"problemDescription\":\"站台边缘破损\",\"allName\":\"工务车间\"},"
            + "{\"id\":6,\"status\":1,\"problemDescription\":\"已下发的问题\",\"allName\":\"电务车间\"}]}");

    @Test
    public void deletePendingNotice() throws Exception {
        server.reply("getCheckNotificationList", LIST).reply("deleteCheckNotification", ok("null"));
        CheckNotificationInforDeleteActivity activity = start(CheckNotificationInforDeleteActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "站台边缘破损").findViewById(R.id.im_delete).performClick();
        // rows() counts rows containing the text. Zero shows that the issued notice is hidden on
        // the delete screen.
        assertEquals(0, rows(list, "已下发的问题"));
        confirmSweetDialog();
        StandInServer.Request request = request("deleteCheckNotification");
        // The sent id is the clicked row's 5, and the request also carries the fixed idCard.
        assertEquals(5, request.sql.getInt("checkNotificationId"));
        assertEquals("110101198001010011", request.sql.getString("idCard"));
    }

    @Test
    public void issuePendingNotice() throws Exception {
        server.reply("getCheckNotificationList", LIST).reply("issuedCheckNotification", ok("null"));
        CheckNotificationInforIssueActivity activity = start(CheckNotificationInforIssueActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "站台边缘破损").findViewById(R.id.im_issue).performClick();
        confirmSweetDialog();
        assertEquals(5, request("issuedCheckNotification").sql.getInt("checkNotificationId"));
    }

    @Test
    public void revokeIssuedNoticeWithReason() throws Exception {
        server.reply("getCheckNotificationList", LIST).reply("revocationCheckNotification", ok("null"));
        CheckNotificationInforRevocationActivity activity = start(CheckNotificationInforRevocationActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        // The pending notice is hidden on the revoke screen.
        assertEquals(0, rows(list, "站台边缘破损"));
        // On this screen the im_issue button opens the revoke-reason dialog rather than issuing.
        row(list, "已下发的问题").findViewById(R.id.im_issue).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty reason only shows a toast and sends nothing. The same dialog
        // stays usable and is confirmed again once a reason is typed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入撤销原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("责任部门有误");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        confirmSweetDialog();
        JSONObject notice = new JSONObject(request("revocationCheckNotification").sql.getString("checkNotificationJson"));
        assertEquals(6, notice.getInt("id"));
        assertEquals("责任部门有误", notice.getString("revocationReason"));
        // The revoking person is not typed into the dialog. It arrives in the JSON from elsewhere
        // in the activity.
        assertEquals("张检查", notice.getString("revocationPerson"));
    }
}
