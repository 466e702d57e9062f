/*
 * Robolectric tests for list screens that act on one book at a time. Each test calls cadre(),
 * registers the list reply, opens a screen, waits until the list holds the expected rows, presses
 * a row or its action button, and then inspects the JSON the screen sent in the request's sql
 * field. The shared books() reply holds one unissued and one issued book, so the row count and the
 * id sent show which status each screen keeps. Revoking goes through a reason dialog, submitting
 * through a person picker whose result the test hands back itself, and report rows open a web view
 * whose loaded URL is checked.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.aqjd.activity.AuditPersonInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.BooksWebView4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforDeleteActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforIssue4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforRevocation4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationQueryForReportActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SuperviseCommandInforDelete4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforIssue4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforReport4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforRevocation4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforReport4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforRevocation4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforSubmit4AqjdActivity;
import com.veldadex.aqjd.activity.SupervisePersonInforQuery4AqjdActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The list screens of the three books: delete, revoke, issue/submit and print a check notice,
 * a supervise notice (24-26) and a supervise directive (34-37). Each list shows only the books in the state its action needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AqjdBookListsTest extends AqjdScreenTestBase {

    /** Book 5 not issued yet (status 0), book 6 issued (status 1). */
    private static String books() {
        // Every screen in this file gets this same reply: the delete, issue and submit screens
        // then show only book 5, the revoke screens only book 6, and the report screens both, with
        // row 0 being book 5 and row 1 being book 6.
        return ok("{\"list\":["
                + "{\"id\":5,\"status\":0,\"profession\":\"工\",\"year\":\"2026\",\"number\":1,\"problemDescription\":\"站台边缘破损\",\"allName\":\"示例工务车间\",\"departmentId\":\"D200\"},"
                + "{\"id\":6,\"status\":1,\"profession\":\"电\",\"year\":\"2026\",\"number\":2,\"problemDescription\":\"信号机灯泡损坏\",\"allName\":\"示例电务车间\",\"departmentId\":\"D300\"}]}");
    }

    /**
     * Returns the screen's list once it shows exactly the given number of rows; the list fills
     * only after the reply arrives, and the exact count doubles as the check that the screen kept
     * only books of the right status.
     */
    private ListView list(Activity activity, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == rows;
            }
        });
        return list;
    }

    /** Types the reason into the revoke dialog (refused while empty) and confirms. */
    private void revokeWithReason(String reason) throws Exception {
        // The latest dialog is the one that the row's revoke button has just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing confirm while the reason is still empty must be refused with a prompt toast,
        // and the dialog must stay usable for the second press.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入撤销原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_reason)).setText(reason);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending then passes through the same confirm step that every action in these tests goes
        // through.
        confirm();
    }

    /**
     * Opens the web view screen with the intent the list started and returns the first URL it
     * loads; the wait is needed because the page is loaded only after the screen starts.
     */
    private String report(Intent started) throws Exception {
        final BooksWebView4AqjdActivity page = open(BooksWebView4AqjdActivity.class, started, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl() != null;
            }
        });
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void deletingACheckNoticeOffersOnlyTheUnissuedOnes() throws Exception {
        cadre();
        server.reply("getCheckNotificationList", books());
        server.reply("deleteCheckNotification", "{\"success\":true,\"msg\":\"删除成功\"}");
        CheckNotificationInforDeleteActivity delete = open(CheckNotificationInforDeleteActivity.class);
        ListView list = list(delete, 1);
        // The single row is book 5, the one with status 0.
        AqjdListSupport.row(list, 0).findViewById(R.id.im_delete).performClick();
        confirm();
        // The request carries the book's id together with a type2 value that appears in neither
        // reply here.
        JSONObject sql = sent("deleteCheckNotification").sql;
        assertEquals(5, sql.getInt("checkNotificationId"));
        assertEquals("T2", sql.getString("type2"));
        // The success message from the reply must show as a toast once the answer has been
        // handled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void pullingTheCheckNoticesToDeleteReloadsThem() throws Exception {
        cadre();
        // Both books have status 0, so the delete list shows two rows.
        server.reply("getCheckNotificationList", ok("{\"list\":[{\"id\":5,\"status\":0},{\"id\":7,\"status\":0}]}"));
        CheckNotificationInforDeleteActivity delete = open(CheckNotificationInforDeleteActivity.class);
        // After the pull the list is awaited again at two rows: a reload must replace the rows
        // rather than add to them, and the server must see exactly one more list request.
        AqjdListSupport.pullToRefresh(list(delete, 2));
        list(delete, 2);
        assertEquals(2, server.requests("getCheckNotificationList").size());
    }

    @Test
    public void revokingACheckNoticeNeedsAReason() throws Exception {
        cadre();
        server.reply("getCheckNotificationList", books());
        server.reply("revocationCheckNotification", "{\"success\":true,\"msg\":\"撤销成功\"}");
        CheckNotificationInforRevocation4AqjdActivity revoke = open(CheckNotificationInforRevocation4AqjdActivity.class);
        // On this revoke screen the action sits behind the im_issue button, and the single row is
        // book 6, the issued one.
        AqjdListSupport.row(list(revoke, 1), 0).findViewById(R.id.im_issue).performClick();
        revokeWithReason("责任部门有误");
        StandInServer.Request request = sent("revocationCheckNotification");
        // checkNotificationJson is a JSON string inside the sql object, so it is parsed a second
        // time.
        JSONObject notice = new JSONObject(request.sql.getString("checkNotificationJson"));
        assertEquals(6, notice.getInt("id"));
        assertEquals("责任部门有误", notice.getString("revocationReason"));
        // The revoking person and the allName value appear nowhere in the list reply.
        assertEquals("张三", notice.getString("revocationPerson"));
        assertEquals("示例车务段安全科", request.sql.getString("allName"));
    }

    @Test
    public void aRevokeCancelledOnceCanBeStartedAgain() throws Exception {
        cadre();
        server.reply("getCheckNotificationList", books());
        CheckNotificationInforRevocation4AqjdActivity revoke = open(CheckNotificationInforRevocation4AqjdActivity.class);
        View row = AqjdListSupport.row(list(revoke, 1), 0);
        row.findViewById(R.id.im_issue).performClick();
        // Cancelling with the negative button must leave the row able to open the dialog again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        row.findViewById(R.id.im_issue).performClick();
        // A second press that shows no dialog would fail here.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void issuingACheckNoticeSendsTheUnissuedOne() throws Exception {
        cadre();
        server.reply("getCheckNotificationList", books());
        server.reply("issuedCheckNotification", "{\"success\":true,\"msg\":\"下发成功\"}");
        CheckNotificationInforIssue4AqjdActivity issue = open(CheckNotificationInforIssue4AqjdActivity.class);
        AqjdListSupport.row(list(issue, 1), 0).findViewById(R.id.im_issue).performClick();
        confirm();
        JSONObject sql = sent("issuedCheckNotification").sql;
        assertEquals(5, sql.getInt("checkNotificationId"));
        // Issuing sends an idCard that appears in no reply here, together with the unissued book's
        // id 5.
        assertEquals("510100198001010011", sql.getString("idCard"));
    }

    @Test
    public void aCheckNoticeOpensItsPrintableReport() throws Exception {
        cadre();
        server.reply("getCheckNotificationList", books());
        CheckNotificationQueryForReportActivity query = open(CheckNotificationQueryForReportActivity.class);
        // Row 1 is book 6, so the report URL must end with its id.
        AqjdListSupport.row(list(query, 2), 1).performClick();
        String url = report(started(query));
        // The URL names a .cpt report template and carries the book id as its last query
        // parameter.
        assertTrue(url, url.contains("安全检查通知书.cpt") && url.endsWith("checkNotificationId=6"));
    }

    @Test
    public void revokingASuperviseNoticeSendsTheReason() throws Exception {
        cadre();
        server.reply("getSuperviseNotificationList", books());
        server.reply("revocationSuperviseNotification", "{\"success\":true,\"msg\":\"撤销成功\"}");
        SuperviseNotificationInforRevocation4AqjdActivity revoke = open(SuperviseNotificationInforRevocation4AqjdActivity.class);
        // On the supervise notice revoke screen the action is the im_submit button.
        AqjdListSupport.row(list(revoke, 1), 0).findViewById(R.id.im_submit).performClick();
        revokeWithReason("重复下达");
        StandInServer.Request request = sent("revocationSuperviseNotification");
        JSONObject notice = new JSONObject(request.sql.getString("superviseNotificationJson"));
        assertEquals(6, notice.getInt("id"));
        assertEquals("重复下达", notice.getString("revocationReason"));
        // departmentId D100 is not book 6's D300, so it does not come from the list row.
        assertEquals("D100", request.sql.getString("departmentId"));
    }

    @Test
    public void submittingASuperviseNoticeSendsThePickedLeader() throws Exception {
        cadre();
        server.reply("getSuperviseNotificationList", books());
        server.reply("submitSuperviseNotification", "{\"success\":true,\"msg\":\"提交成功\"}");
        SuperviseNotificationInforSubmit4AqjdActivity submit = open(SuperviseNotificationInforSubmit4AqjdActivity.class);
        AqjdListSupport.row(list(submit, 1), 0).findViewById(R.id.im_submit).performClick();
        // Pressing submit starts the person picker; the test does not run it and instead hands
        // back a result whose result extra is a JSON object.
        Intent picker = started(submit);
        assertEquals(SupervisePersonInforQuery4AqjdActivity.class.getName(), picker.getComponent().getClassName());
        // Only after the picker answers does the screen ask for confirmation and send the chosen
        // idCard as leaderIdCard.
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"idCard\":\"L9\",\"personName\":\"赵领导\"}"));
        confirm();
        JSONObject sql = sent("submitSuperviseNotification").sql;
        assertEquals(5, sql.getInt("superviseNotificationId"));
        assertEquals("L9", sql.getString("leaderIdCard"));
    }

    @Test
    public void aSuperviseNoticeOpensItsPrintableReport() throws Exception {
        cadre();
        server.reply("getSuperviseNotificationList", books());
        SuperviseNotificationInforReport4AqjdActivity query = open(SuperviseNotificationInforReport4AqjdActivity.class);
        AqjdListSupport.row(list(query, 2), 0).performClick();
        String url = report(started(query));
        assertTrue(url, url.contains("安全监察通知书.cpt") && url.endsWith("superviseNotificationId=5"));
    }

    @Test
    public void aSuperviseNoticeListRefreshedWhileLoadingMoreShowsEachNoticeOnce() throws Exception {
        cadre();
        server.reply("getSuperviseNotificationList", books());
        SuperviseNotificationInforReport4AqjdActivity query = open(SuperviseNotificationInforReport4AqjdActivity.class);
        final ListView list = list(query, 2);
        // A load-more followed at once by a refresh gives three list requests in all, counting the
        // one made on open, with two answers in flight together.
        query.onLoadMore();
        query.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three requests and at least two rows show that both late calls were answered.
                return server.requests("getSuperviseNotificationList").size() == 3 && AqjdListSupport.rows(list) >= 2;
            }
        });
        // The short sleep and the idle of the main looper let any late reply land before counting;
        // if the load-more page were appended to the refreshed list, the two books would show as
        // four rows.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly two rows means each book appears once.
        assertEquals(2, AqjdListSupport.rows(list));
    }

    @Test
    public void deletingASuperviseCommandOffersOnlyTheUnsubmittedOnes() throws Exception {
        cadre();
        server.reply("getSuperviseCommandList", books());
        server.reply("deleteSuperviseCommand", "{\"success\":true,\"msg\":\"删除成功\"}");
        SuperviseCommandInforDelete4AqjdActivity delete = open(SuperviseCommandInforDelete4AqjdActivity.class);
        // Row 0 is book 5, the one not yet submitted.
        AqjdListSupport.row(list(delete, 1), 0).findViewById(R.id.im_delete).performClick();
        confirm();
        JSONObject sql = sent("deleteSuperviseCommand").sql;
        assertEquals(5, sql.getInt("superviseCommandId"));
        // personName appears in no reply here.
        assertEquals("张三", sql.getString("personName"));
    }

    @Test
    public void revokingASuperviseCommandSendsTheReason() throws Exception {
        cadre();
        server.reply("getSuperviseCommandList", books());
        server.reply("revocationSuperviseCommand", "{\"success\":true,\"msg\":\"撤销成功\"}");
        SuperviseCommandInforRevocation4AqjdActivity revoke = open(SuperviseCommandInforRevocation4AqjdActivity.class);
        AqjdListSupport.row(list(revoke, 1), 0).findViewById(R.id.im_issue).performClick();
        revokeWithReason("指令内容有误");
        StandInServer.Request request = sent("revocationSuperviseCommand");
        JSONObject command = new JSONObject(request.sql.getString("superviseCommandJson"));
        assertEquals(6, command.getInt("id"));
        assertEquals("指令内容有误", command.getString("revocationReason"));
        assertEquals("张三", command.getString("revocationPerson"));
        assertEquals("D100", request.sql.getString("departmentId"));
        // A successful revoke reloads the list, so the server sees a second list request.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("getSuperviseCommandList").size() == 2;
            }
        });
    }

    @Test
    public void aRefusedDeleteTellsTheServersMessageAndKeepsTheList() throws Exception {
        cadre();
        server.reply("getSuperviseCommandList", books());
        // success is false, so msg holds the refusal text that the toast must show.
        server.reply("deleteSuperviseCommand", "{\"success\":false,\"msg\":\"该指令书已提交，不能删除\"}");
        SuperviseCommandInforDelete4AqjdActivity delete = open(SuperviseCommandInforDelete4AqjdActivity.class);
        AqjdListSupport.row(list(delete, 1), 0).findViewById(R.id.im_delete).performClick();
        confirm();
        sent("deleteSuperviseCommand");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "该指令书已提交，不能删除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused delete must not reload the list: the only list request is the one made on
        // open.
        assertEquals(1, server.requests("getSuperviseCommandList").size());
    }

    @Test
    public void submittingASuperviseCommandSendsTheAuditorPickedFromTheList() throws Exception {
        cadre();
        server.reply("getSuperviseCommandList", books());
        // The audit picker fills its list from this reply, which holds one person with idCard L8.
        server.reply("getSuperviseCommandAuditPersonList", ok("[{\"idCard\":\"L8\",\"personName\":\"钱领导\",\"allName\":\"安监室\",\"job\":\"主任\"}]"));
        server.reply("submitSuperviseCommand", "{\"success\":true,\"msg\":\"提交成功\"}");
        SuperviseCommandInforIssue4AqjdActivity issue = open(SuperviseCommandInforIssue4AqjdActivity.class);
        AqjdListSupport.row(list(issue, 1), 0).findViewById(R.id.im_issue).performClick();
        Intent pick = started(issue);
        // Unlike the supervise notice submit, here the picker screen really runs, started with the
        // intent the issue screen sent.
        AuditPersonInforQuery4AqjdActivity picker = open(AuditPersonInforQuery4AqjdActivity.class, pick, true);
        // Clicking the row found by the person's name must finish the picker with a result.
        row((ListView) picker.findViewById(R.id.person_infor_list_query), "钱领导").performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the picker's
        // result code and intent are passed to the issue screen here.
        shadowOf(issue).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        confirm();
        JSONObject sql = sent("submitSuperviseCommand").sql;
        assertEquals(5, sql.getInt("superviseCommandId"));
        assertEquals("L8", sql.getString("leaderIdCard"));
        // departmentId D100 again differs from the department of the row that was picked.
        assertEquals("D100", sql.getString("departmentId"));
    }

    @Test
    public void aSuperviseCommandOpensItsPrintableReport() throws Exception {
        cadre();
        server.reply("getSuperviseCommandList", books());
        SuperviseCommandInforReport4AqjdActivity query = open(SuperviseCommandInforReport4AqjdActivity.class);
        // Row 1 is book 6, so the URL must end with its id.
        AqjdListSupport.row(list(query, 2), 1).performClick();
        String url = report(started(query));
        assertTrue(url, url.contains("安全监察指令书.cpt") && url.endsWith("superviseCommandId=6"));
    }
}
