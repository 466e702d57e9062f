/*
 * Robolectric tests for the forms that create a check notice and a supervise command. Each picker
 * field is clicked, the picker it starts is checked, and a prepared result is fed back. Submitting
 * behind a confirmation dialog then sends one request whose JSON fields are asserted. All three
 * tests register a getCurrentDate reply before the form starts. The last test checks that an
 * attachment whose Downloads document id is not a number is dropped, leaving the field empty.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.veldadex.zgjc.activity.CheckNotificationInforAddActivity;
import com.veldadex.zgjc.activity.CheckProblemNotificationQueryActivity;
import com.veldadex.zgjc.activity.GetResponDepartmentTreeActivity;
import com.veldadex.zgjc.activity.PersonInforQueryActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforAddActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Add a safety check notice, or a supervise command, from picked inspectors, problems and responsible department. */
@RunWith(RobolectricTestRunner.class)
public class CheckNotificationAddTest extends ZgjcTestSupport {

    /**
     * Besides clicking and checking the started class, this helper delivers the result with
     * RESULT_OK and idles. The form has therefore applied each pick before the next one starts.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, Intent result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void addNotice() throws Exception {
        // reply returns the server, so replies for the opening date request and for the submit can
        // be chained.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}")).reply("addCheckNotification", ok("null"));
        CheckNotificationInforAddActivity activity = start(CheckNotificationInforAddActivity.class);
        // The picked inspectors arrive as a JSON array string in the "result" extra.
        pick(activity, R.id.ib_seachspe_add_more, PersonInforQueryActivity.class, new Intent()
                .putExtra("result", "[{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"电务段\"}]"));
        pick(activity, R.id.et_check_problem, CheckProblemNotificationQueryActivity.class, new Intent()
                .putExtra("result", "[{\"id\":101,\"description\":\"灭火器过期\"}]"));
        pick(activity, R.id.et_workable_depart, GetResponDepartmentTreeActivity.class, new Intent()
                .putExtra("result", "{\"departmentId\":\"W1\",\"allName\":\"成都工务段\"}"));
        ((EditText) activity.findViewById(R.id.et_rectify_time)).setText("2024-05-20");
        ((EditText) activity.findViewById(R.id.et_rectify_request)).setText("立即更换");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();

        StandInServer.Request request = request("addCheckNotification");
        JSONObject notice = new JSONObject(request.sql.getString("checkNotificationJson"));
        assertEquals("W1", notice.getString("departmentId"));
        // The picked problems are joined into ids and into numbered descriptions. One problem
        // gives "101" and "1.灭火器过期".
        assertEquals("101", notice.getString("checkProblemIds"));
        assertEquals("1.灭火器过期", notice.getString("problemDescription"));
        assertEquals("2024-05-20", notice.getString("rectifyTime"));
        // Check department names are comma-joined. The picked person's allName 电务段 comes second.
        // The first name, 某站段安全科, was not picked in this test.
        assertEquals("某站段安全科,电务段", notice.getString("checkDepartmentNames"));
        JSONArray persons = new JSONArray(request.sql.getString("checkPersonArray"));
        // The list holds two persons although only A2 was picked, so it carries one more entry
        // besides the picked inspector.
        assertEquals(2, persons.length());
        assertTrue(persons.toString().contains("A2"));
    }

    @Test
    public void addSuperviseCommandWithDeadlineInDays() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}")).reply("addSuperviseCommand", ok("null"));
        SuperviseCommandInforAddActivity activity = start(SuperviseCommandInforAddActivity.class);
        pick(activity, R.id.et_check_problem, CheckProblemNotificationQueryActivity.class, new Intent()
                .putExtra("result", "[{\"id\":102,\"description\":\"防护栏缺失\"}]"));
        pick(activity, R.id.et_workable_depart, GetResponDepartmentTreeActivity.class, new Intent()
                .putExtra("result", "{\"departmentId\":\"W2\",\"allName\":\"成都电务段\"}"));
        EditText days = (EditText) activity.findViewById(R.id.et_rectify_time);
        // Key events type 7 and then D, one key at a time. The request must still carry
        // rectifyDays 7, so the D keystroke does not reach the value.
        for (int key : new int[] {KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_D}) {
            days.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            days.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        ((EditText) activity.findViewById(R.id.et_rectify_request)).setText("限期修复");
        activity.findViewById(R.id.bt_submit).performClick();
        confirmSweetDialog();
        JSONObject command = new JSONObject(request("addSuperviseCommand").sql.getString("superviseCommandJson"));
        assertEquals("W2", command.getString("departmentId"));
        // The supervise command sends a day count, whereas the notice sends rectifyTime as a date.
        assertEquals(7, command.getInt("rectifyDays"));
        assertEquals("102", command.getString("checkProblemIds"));
    }

    @Test
    public void attachmentFromDownloadsWithoutNumericIdIsNotAttached() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"));
        // Built through a controller rather than start(), so the activity can be taken down at the
        // end.
        ActivityController<CheckNotificationInforAddActivity> controller =
                Robolectric.buildActivity(CheckNotificationInforAddActivity.class).setup();
        idle();
        CheckNotificationInforAddActivity activity = controller.get();
        activity.findViewById(R.id.et_attachment).performClick();
        Intent started = nextStarted(activity);
        // The attachment field opens the system content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A12")));
        idle();
        // An empty field shows the file was not attached.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_attachment)).getText().toString());
        controller.pause().stop().destroy();
    }
}
