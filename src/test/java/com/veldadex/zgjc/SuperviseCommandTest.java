/*
 * Tests the supervise command screens: the leader's approve screen, the detail screen that opens
 * the next step of a to-do, and the issue list that submits a command to a picked auditor. A
 * screen takes the command either as a JSON string extra or through a needDoTask extra whose
 * businessId is the command id. Each test queues its replies first, drives the screen, accepts the
 * confirm dialog and checks the parameters of the request that was sent.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.veldadex.zgjc.activity.AuditPersonInforQueryActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforIssueActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforDealActivity;
import com.veldadex.zgjc.activity.SuperviseCommandLeaderApproveActivity;
import com.veldadex.zgjc.activity.SuperviseCommandLeaderConfirmActivity;
import com.veldadex.zgjc.activity.SuperviseCommandRegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Submit a supervise command to an auditor, and its to-do steps. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseCommandTest extends ZgjcTestSupport {

    @Test
    public void leaderRejectsCommandOnlyWithOpinion() throws Exception {
        // The reply body is null; only the request is checked here.
        server.reply("approvalSuperviseCommand", ok("null"));
        SuperviseCommandLeaderApproveActivity activity = start(SuperviseCommandLeaderApproveActivity.class,
                new Intent().putExtra("superviseCommand", "{\"id\":9,\"status\":2}"));
        ((Spinner) activity.findViewById(R.id.sp_problem_cancel_way)).setSelection(1);
        // Selection 1 without an opinion is stopped with a toast before any request is sent.
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        assertEquals("请输入驳回意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_problem_opinion)).setText("整改期限过长");
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("approvalSuperviseCommand");
        assertEquals(9, request.sql.getInt("superviseCommandId"));
        // Selection 1 is sent as the string 2, together with the typed opinion.
        assertEquals("2", request.sql.getString("result"));
        assertEquals("整改期限过长", request.sql.getString("opinion"));
    }

    /**
     * Opens the detail for command 9 with both status and index set to index, waits for its number
     * 3, presses the step button and returns the intent that press started.
     */
    private Intent stepOpenedFromDetail(int index) throws Exception {
        server.reply("getSuperviseCommandDetail", ok("{\"superviseCommand\":{\"id\":9,\"status\":" + index + ",\"number\":3}}"));
        SuperviseCommandInforDealActivity activity = start(SuperviseCommandInforDealActivity.class,
                new Intent().putExtra("needDoTask", "{\"businessId\":9}").putExtra("index", index));
        assertEquals("9", request("getSuperviseCommandDetail").sql.getString("superviseCommandId"));
        // The number shows only once the detail reply is handled, so the button is pressed after
        // it appears.
        waitForText(activity.getWindow().getDecorView(), "第3号");
        activity.findViewById(R.id.bt_supervie_cancel).performClick();
        return nextStarted(activity);
    }

    @Test
    public void commandDetailOpensCommandStepScreens() throws Exception {
        // index 4 leads to the leader confirm screen and index 5 to the register screen; each gets
        // the command as JSON with id 9.
        Intent audit = stepOpenedFromDetail(4);
        assertEquals(SuperviseCommandLeaderConfirmActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals(9, new JSONObject(audit.getStringExtra("superviseCommand")).getInt("id"));
        Intent register = stepOpenedFromDetail(5);
        assertEquals(SuperviseCommandRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(9, new JSONObject(register.getStringExtra("superviseCommand")).getInt("id"));
    }

    @Test
    public void commandDetailShowsEarlierApprovalAndRectification() throws Exception {
        server.reply("getSuperviseCommandDetail", ok("{\"superviseCommand\":{\"id\":9,\"status\":1,\"number\":3},"
                + "\"superviseCommandApproval\":{\"opinion\":\"请补充整改措施\"},\"superviseCommandRectify\":{\"rectifyCondition\":\"防护栏已补装\"}}"));
        SuperviseCommandInforDealActivity activity = start(SuperviseCommandInforDealActivity.class,
                new Intent().putExtra("needDoTask", "{\"businessId\":9}").putExtra("index", 1));
        waitForText(activity.getWindow().getDecorView(), "第3号");
        // The earlier approval's opinion and the rectification's condition from the detail reply
        // fill their own fields.
        assertEquals("请补充整改措施", ((EditText) activity.findViewById(R.id.et_audit_opinion_message)).getText().toString());
        assertEquals("防护栏已补装", ((EditText) activity.findViewById(R.id.et_modify_opinion_message)).getText().toString());
    }

    @Test
    public void submitCommandToPickedAuditor() throws Exception {
        // Two commands: the status-0 one can be issued, and the status-3 one must not appear in
        // the list.
        server.reply("getSuperviseCommandList", ok("{\"list\":[{\"id\":9,\"status\":0,\"problemDescription\":\"防护栏缺失\"},"
                + "{\"id\":10,\"status\":3,\"problemDescription\":\"已在整改\"}]}"))
                .reply("submitSuperviseCommand", ok("null"));
        SuperviseCommandInforIssueActivity activity = start(SuperviseCommandInforIssueActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        row(list, "防护栏缺失").findViewById(R.id.im_issue).performClick();
        assertEquals(0, rows(list, "已在整改"));
        Intent picker = nextStarted(activity);
        assertEquals(AuditPersonInforQueryActivity.class.getName(), picker.getComponent().getClassName());
        // The picked auditor's idCard L5 is sent as leaderIdCard, and the command id as the string
        // 9.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "{\"idCard\":\"L5\"}"));
        confirmSweetDialog();
        StandInServer.Request request = request("submitSuperviseCommand");
        assertEquals("9", request.sql.getString("superviseCommandId"));
        assertEquals("L5", request.sql.getString("leaderIdCard"));
    }
}
