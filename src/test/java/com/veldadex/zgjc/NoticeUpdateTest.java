/*
 * Updates a check notice and a supervise command. Each screen is started with its record as a JSON
 * string extra and fetches its inspectors from the server on opening. The notice test also drops
 * an inspector through the delete picker, then checks the sent person array and the department
 * names. Both tests pick a responsible department, type new opinions and submit through the
 * confirm dialog. Each then waits for the screen to finish with RESULT_OK.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veldadex.zgjc.activity.CheckNotificationInforUpdateActivity;
import com.veldadex.zgjc.activity.GetResponDepartmentTreeActivity;
import com.veldadex.zgjc.activity.PersonInforDeleteActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforUpdateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Update a check notice or a supervise command; its inspectors come from the server. */
@RunWith(RobolectricTestRunner.class)
public class NoticeUpdateTest extends ZgjcTestSupport {
    /**
     * Three inspectors. The first has the id card the app sends for its own user, and the notice
     * test expects that one kept out of the delete picker yet still sent.
     */
    private static final String PERSONS = ok("[{\"idCard\":\"110101198001010011\",\"personName\":\"张检查\",\"allName\":\"某站段安全科\"},"
            + "{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"电务段\"},"
            + "{\"idCard\":\"A3\",\"personName\":\"钱三\",\"allName\":\"车务段\"}]");
    /**
     * A reply with success true, which the screens treat as a saved update and then close with
     * RESULT_OK.
     */
    private static final String SAVED = "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"\"}";

    private void pick(Activity activity, int viewId, Class<?> picker, String result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", result));
        idle();
    }

    /**
     * Submit sends only once the confirm dialog has been accepted.
     */
    private void submit(Activity activity) throws Exception {
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
    }

    /**
     * Finishing is awaited because the reply is handled after the request goes out. The result
     * code then shows the save path ran, not a cancel.
     */
    private void assertSaved(final Activity activity) throws Exception {
        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void updateCheckNoticeDroppingAnInspector() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationAndPersonList", PERSONS).reply("updateCheckNotification", SAVED);
        CheckNotificationInforUpdateActivity activity = start(CheckNotificationInforUpdateActivity.class, new Intent()
                .putExtra("checkNotification", "{\"id\":5,\"status\":0,\"allName\":\"成都工务段\",\"rectifyTime\":\"2024-05-20\","
                        + "\"problemDescription\":\"站台边缘破损\",\"rectifyOpinions\":\"限期修补\",\"checkProblemIds\":\"101\"}"));
        // The person list is queried with the notice id as a string, though the extra carried it
        // as the number 5.
        assertEquals("5", request("getCheckNotificationAndPersonList").sql.getString("checkNotificationId"));
        activity.findViewById(R.id.ib_seachspe_delete_more).performClick();
        Intent remove = nextStarted(activity);
        assertEquals(PersonInforDeleteActivity.class.getName(), remove.getComponent().getClassName());
        // The delete picker gets every inspector except the one with the app's own id card.
        assertFalse(remove.getStringExtra("personInfor").contains("110101198001010011"));
        // The picker result keeps only A3, which drops A2.
        shadowOf(activity).receiveResult(remove, Activity.RESULT_OK,
                new Intent().putExtra("result", "[{\"idCard\":\"A3\",\"personName\":\"钱三\",\"allName\":\"车务段\"}]"));
        pick(activity, R.id.et_workable_depart, GetResponDepartmentTreeActivity.class, "{\"departmentId\":\"W3\",\"allName\":\"成都车务段\"}");
        ((EditText) activity.findViewById(R.id.et_rectify_request)).setText("三日内修补");
        submit(activity);
        StandInServer.Request request = request("updateCheckNotification");
        JSONObject notice = new JSONObject(request.sql.getString("checkNotificationJson"));
        assertEquals(5, notice.getInt("id"));
        assertEquals("W3", notice.getString("departmentId"));
        assertEquals("三日内修补", notice.getString("rectifyOpinions"));
        // checkDepartmentNames joins the allName of the kept inspectors in list order: the first
        // entry and A3, with A2 left out.
        assertEquals("某站段安全科,车务段", notice.getString("checkDepartmentNames"));
        String persons = request.sql.getString("checkPersonArray");
        // The own id card is sent even though the delete picker never held it.
        assertTrue(persons, persons.contains("A3") && persons.contains("110101198001010011") && !persons.contains("A2"));
        assertSaved(activity);
    }

    @Test
    public void updateSuperviseCommand() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getSuperviseCommandAndPersonList", PERSONS).reply("updateSuperviseCommand", SAVED);
        SuperviseCommandInforUpdateActivity activity = start(SuperviseCommandInforUpdateActivity.class, new Intent()
                .putExtra("superviseCommand", "{\"id\":9,\"status\":0,\"allName\":\"成都电务段\",\"rectifyDays\":7,"
                        + "\"problemDescription\":\"防护栏缺失\",\"rectifyOpinions\":\"限期修复\",\"checkProblemIds\":\"102\"}"));
        pick(activity, R.id.et_workable_depart, GetResponDepartmentTreeActivity.class, "{\"departmentId\":\"W2\",\"allName\":\"成都电务段\"}");
        ((EditText) activity.findViewById(R.id.et_rectify_request)).setText("两日内补装");
        submit(activity);
        StandInServer.Request request = request("updateSuperviseCommand");
        JSONObject command = new JSONObject(request.sql.getString("superviseCommandJson"));
        assertEquals(9, command.getInt("id"));
        assertEquals("W2", command.getString("departmentId"));
        assertEquals("两日内补装", command.getString("rectifyOpinions"));
        // rectifyDays 7 from the started record passes through unchanged, since no step edits it.
        assertEquals(7, command.getInt("rectifyDays"));
        // With no inspector removed, all three allName values are joined in list order.
        assertEquals("某站段安全科,电务段,车务段", command.getString("checkDepartmentNames"));
        assertTrue(request.sql.getString("checkPersonArray").contains("A3"));
        assertSaved(activity);
    }
}
