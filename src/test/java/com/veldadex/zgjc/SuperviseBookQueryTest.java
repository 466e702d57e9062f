/*
 * Tests the supervise notice and command lists and their update screens. openNoticeFromList serves
 * NOTICE as a one-row list, checks the row's status and problem count, taps it and returns the
 * intent that starts the update screen. The tests queue the person-list and update replies before
 * starting that screen. A submit must pass a local check of the problem description and then a
 * confirm dialog. The notice is sent as a JSON string in superviseNotificationJson, which is
 * parsed to compare its fields with NOTICE and with the edits.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.zgjc.activity.GetResponDepartmentTreeActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforQueryActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforUpdateActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforQueryActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforUpdateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** List supervise notices or commands with their status, open one, update a notice. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseBookQueryTest extends ZgjcTestSupport {
    /**
     * A notice in status 2 with two checkProblemIds; the update test replaces its departmentId W1
     * and allName with the picked department.
     */
    private static final String NOTICE = "{\"id\":7,\"status\":2,\"number\":3,\"year\":\"2024\",\"profession\":\"工\",\"departmentId\":\"W1\",\"allName\":\"成都工务段\","
            + "\"submitTime\":\"2024-05-06\",\"rectifyDays\":5,\"problemDescription\":\"道口栏杆损坏\",\"rectifyOpinions\":\"限期修复\","
            + "\"checkProblemIds\":\"101,102\",\"checkPersonNames\":\"张检查\"}";

    /** Opens the notice list, checks the row and taps it: the update screen's intent. */
    private Intent openNoticeFromList() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getSuperviseNotificationList", ok("{\"list\":[" + NOTICE + "]}"));
        SuperviseNotificationInforQueryActivity list = start(SuperviseNotificationInforQueryActivity.class);
        // The list request must carry this idCard, the same one the update test later finds in
        // checkPersonArray.
        assertEquals("110101198001010011", request("getSuperviseNotificationList").sql.getString("idCard"));
        android.view.View row = row((ListView) list.findViewById(R.id.xlistview_problem_item), "道口栏杆损坏");
        // status 2 must read as the label asserted here.
        assertEquals("状态：安监室领导审批", findText(row, "状态").getText().toString());
        // The problem count comes from checkProblemIds: "101,102" splits into 2 ids.
        assertEquals("检查问题：2", findText(row, "检查问题").getText().toString());
        row.performClick();
        Intent update = nextStarted(list);
        assertEquals(SuperviseNotificationInforUpdateActivity.class.getName(), update.getComponent().getClassName());
        return update;
    }

    @Test
    public void listNoticesAndUpdateOne() throws Exception {
        Intent intent = openNoticeFromList();
        server.reply("getSuperviseNotificationAndPersonList", ok("[{\"idCard\":\"110101198001010011\",\"personName\":\"张检查\",\"allName\":\"某站段安全科\"}]"))
                .reply("updateSuperviseNotification", "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"u1\"}");
        final SuperviseNotificationInforUpdateActivity activity = start(SuperviseNotificationInforUpdateActivity.class, intent);
        // The update screen asks for the notice's persons with the notice id as the string 7.
        assertEquals("7", request("getSuperviseNotificationAndPersonList").sql.getString("superviseNotificationId"));
        EditText description = (EditText) activity.findViewById(R.id.et_problem_dis);
        assertEquals("道口栏杆损坏", description.getText().toString());

        // An empty description stops the submit with a toast before any confirm dialog.
        description.setText("");
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("请确定问题描述", ShadowToast.getTextOfLatestToast());
        description.setText("道口栏杆损坏，警示灯不亮");
        // Tapping the department field opens the department tree, and its result W2 replaces W1 in
        // the notice that is sent.
        activity.findViewById(R.id.et_workable_depart).performClick();
        Intent picker = nextStarted(activity);
        assertEquals(GetResponDepartmentTreeActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"departmentId\":\"W2\",\"allName\":\"成都电务段\"}"));
        ((EditText) activity.findViewById(R.id.et_rectify_time)).setText("3");
        // Rectify days typed as 3 are sent as a number.
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("updateSuperviseNotification");
        JSONObject notice = new JSONObject(request.sql.getString("superviseNotificationJson"));
        assertEquals(7, notice.getInt("id"));
        assertEquals("W2", notice.getString("departmentId"));
        assertEquals("成都电务段", notice.getString("allName"));
        assertEquals(3, notice.getInt("rectifyDays"));
        assertEquals("道口栏杆损坏，警示灯不亮", notice.getString("problemDescription"));
        // checkProblemIds, which the screen does not edit, is carried over from NOTICE.
        assertEquals("101,102", notice.getString("checkProblemIds"));
        // The person list from the first reply goes out in checkPersonArray.
        assertTrue(request.sql.getString("checkPersonArray").contains("110101198001010011"));
        // After a successful update the screen closes and returns RESULT_OK to its caller.
        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedUpdateKeepsTheNoticeOpen() throws Exception {
        // The update is refused with a msg; with nothing edited, the notice goes out with its
        // original department W1.
        server.reply("getSuperviseNotificationAndPersonList", ok("[]"))
                .reply("updateSuperviseNotification", refused("该通知书已提交，不能修改"));
        SuperviseNotificationInforUpdateActivity activity = start(SuperviseNotificationInforUpdateActivity.class, openNoticeFromList());
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        assertEquals("W1", new JSONObject(request("updateSuperviseNotification").sql.getString("superviseNotificationJson")).getString("departmentId"));
        waitUntil(() -> "该通知书已提交，不能修改".equals(ShadowToast.getTextOfLatestToast()));
        // A refused update shows the refusal msg and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listCommandsAndOpenOne() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getSuperviseCommandList", ok("{\"list\":[{\"id\":9,\"status\":7,\"allName\":\"成都电务段\",\"rectifyDays\":7,"
                        + "\"problemDescription\":\"防护栏缺失\",\"rectifyOpinions\":\"限期修复\"}]}"))
                .reply("getSuperviseCommandAndPersonList", ok("[]"));
        SuperviseCommandInforQueryActivity list = start(SuperviseCommandInforQueryActivity.class);
        assertEquals("110101198001010011", request("getSuperviseCommandList").sql.getString("idCard"));
        android.view.View row = row((ListView) list.findViewById(R.id.xlistview_problem_item), "防护栏缺失");
        // A command in status 7 must read as the asserted label.
        assertEquals("状态：待销号", findText(row, "状态").getText().toString());
        row.performClick();
        Intent update = nextStarted(list);
        assertEquals(SuperviseCommandInforUpdateActivity.class.getName(), update.getComponent().getClassName());
        SuperviseCommandInforUpdateActivity activity = start(SuperviseCommandInforUpdateActivity.class, update);
        // The command id goes out as the string 9, and the screen fills the department and rectify
        // days from the row's command.
        assertEquals("9", request("getSuperviseCommandAndPersonList").sql.getString("superviseCommandId"));
        assertEquals("成都电务段", ((EditText) activity.findViewById(R.id.et_workable_depart)).getText().toString());
        assertEquals("7", ((EditText) activity.findViewById(R.id.et_rectify_time)).getText().toString());
    }
}
