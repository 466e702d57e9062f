/*
 * Drives single workflow steps on pages opened directly with a JSON extra rather than from a list.
 * A notice audit and a notice close-out are covered, along with a command rectification and a
 * command hand-over to a leader. Each test types or picks its input, taps the page's submit
 * button, accepts the confirmation and reads the step's fields from the recorded request. The last
 * test checks that a hand-over reply carrying a uuid finishes the page and shows the reply's
 * message.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandAqkActivity;
import com.veldadex.zgjc.activity.SuperviseCommandRectifyActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationCancelActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationLeaderConfirmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The station leader audits and closes out a supervise notice; a supervise command is rectified and handed to a leader. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseBookStepTest extends ZgjcTestSupport {

    @Test
    public void stationLeaderPassesNoticeAudit() throws Exception {
        server.reply("auditSuperviseNotification", ok("null"));
        // The page works on the notice given as JSON in the superviseNotification extra; only id
        // and status are supplied.
        SuperviseNotificationLeaderConfirmActivity activity = start(SuperviseNotificationLeaderConfirmActivity.class,
                new Intent().putExtra("superviseNotification", "{\"id\":51,\"status\":6}"));
        ((EditText) activity.findViewById(R.id.et_problem_opinion)).setText("整改到位");
        // On this page bt_problem_cancel submits the audit, followed by a confirmation.
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("auditSuperviseNotification");
        assertEquals(51, request.sql.getInt("superviseNotificationId"));
        // result 1, sent as a string, marks the pass; the typed opinion and the session idCard go
        // with it.
        assertEquals("1", request.sql.getString("result"));
        assertEquals("整改到位", request.sql.getString("opinion"));
        assertEquals("110101198001010011", request.sql.getString("idCard"));
    }

    @Test
    public void closeOutRejectedNoticeWithOpinion() throws Exception {
        server.reply("eliminationSuperviseNotification", ok("null"));
        SuperviseNotificationCancelActivity activity = start(SuperviseNotificationCancelActivity.class,
                new Intent().putExtra("superviseNotification", "{\"id\":52,\"status\":7}"));
        ((Spinner) activity.findViewById(R.id.sp_problem_cancel_way)).setSelection(1);
        ((EditText) activity.findViewById(R.id.et_problem_opinion)).setText("现场未整改");
        // Spinner position 1 is chosen before submit.
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("eliminationSuperviseNotification");
        assertEquals(52, request.sql.getInt("superviseNotificationId"));
        // Choosing spinner position 1 is expected to send result 2, together with the typed
        // opinion.
        assertEquals("2", request.sql.getString("result"));
        assertEquals("现场未整改", request.sql.getString("opinion"));
    }

    @Test
    public void unitRectifiesCommand() throws Exception {
        // The rectify page reads the current date as it opens; the rectify reply is written out in
        // full rather than built with ok.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("rectifySuperviseCommand", "{\"success\":true,\"msg\":\"整改成功\"}");
        SuperviseCommandRectifyActivity activity = start(SuperviseCommandRectifyActivity.class,
                new Intent().putExtra("superviseCommand", "{\"id\":61,\"status\":3}"));
        ((EditText) activity.findViewById(R.id.et_modify_time_message)).setText("2024-05-10");
        activity.findViewById(R.id.bt_problem_rectify).performClick();
        // With the date set but no opinion, the first tap must send nothing.
        assertEquals(0, server.requests("rectifySuperviseCommand").size());
        ((EditText) activity.findViewById(R.id.et_modify_opinion_message)).setText("已补装防护栏");
        activity.findViewById(R.id.bt_problem_rectify).performClick();
        confirmSweetDialog();
        // The rectification goes out as JSON in superviseCommandRectifyJson, with the typed date
        // and opinion sent as rectifyDate and rectifyCondition.
        JSONObject rectify = new JSONObject(request("rectifySuperviseCommand").sql.getString("superviseCommandRectifyJson"));
        assertEquals(61, rectify.getInt("superviseCommandId"));
        assertEquals("2024-05-10", rectify.getString("rectifyDate"));
        assertEquals("已补装防护栏", rectify.getString("rectifyCondition"));
    }

    @Test
    public void safetySectionHandsCommandToLeader() throws Exception {
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L8\",\"personName\":\"郑领导\",\"allName\":\"电务段\"}]"))
                .reply("handSuperviseCommandToLeader", ok("null"));
        SuperviseCommandAqkActivity activity = start(SuperviseCommandAqkActivity.class,
                new Intent().putExtra("superviseCommand", "{\"id\":62,\"departmentId\":\"W2\",\"status\":5}"));
        // Leader candidates are fetched for the command's departmentId, W2.
        assertEquals("W2", request("getProcessPersonList").sql.getString("departmentId"));
        // Tapping the candidate row selects it, and the sure button then hands the command over.
        row((ListView) activity.findViewById(R.id.person_infor_list_query), "郑领导").performClick();
        activity.findViewById(R.id.bt_person_infor_sure).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("handSuperviseCommandToLeader");
        assertEquals(62, request.sql.getInt("superviseCommandId"));
        // The chosen candidate's idCard is sent as leaderIdCard.
        assertEquals("L8", request.sql.getString("leaderIdCard"));
    }

    @Test
    public void leaderHandOverEndsWhenItsReplyCarriesAnUploadId() throws Exception {
        // Unlike the previous test, this reply carries a non-empty uuid and a message.
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L8\",\"personName\":\"郑领导\",\"allName\":\"电务段\"}]"))
                .reply("handSuperviseCommandToLeader", "{\"success\":true,\"msg\":\"提交成功\",\"uuid\":\"U9\"}");
        final SuperviseCommandAqkActivity activity = start(SuperviseCommandAqkActivity.class,
                new Intent().putExtra("superviseCommand", "{\"id\":62,\"departmentId\":\"W2\",\"status\":5}"));
        row((ListView) activity.findViewById(R.id.person_infor_list_query), "郑领导").performClick();
        activity.findViewById(R.id.bt_person_infor_sure).performClick();
        confirmSweetDialog();
        // Once that reply arrives, the page is expected to finish and show the reply's msg as a
        // toast.
        waitUntil(() -> activity.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
