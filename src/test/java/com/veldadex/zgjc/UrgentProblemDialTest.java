/*
 * Walks the urgent report path. The dial screen lists emergency numbers and will not move on until
 * a call has been placed through its confirmation dialog; only then does it open the
 * important-problem form. The form offers the dialed number in a list dialog, takes the profession
 * and the problem class from two picker activities, and posts a report whose emergencyInfo begins
 * with the called department and number. The form's result code is relayed back to the dial
 * screen, which then finishes as well. A second test shows that the problem class cannot be picked
 * before a profession.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.zgjc.activity.DialTelephoneActivity;
import com.veldadex.zgjc.activity.ProblemClassifyTreeActivity;
import com.veldadex.zgjc.activity.ProblemDescriptionImportantActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RewardQueryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An urgent problem not yet reported: call the emergency number first, then describe it with the call made. */
@RunWith(RobolectricTestRunner.class)
public class UrgentProblemDialTest extends ZgjcTestSupport {

    /**
     * Works like a single-result pick, but takes a whole result intent, because these pickers
     * return several extras.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, Intent result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void callThenDescribeUrgentProblem() throws Exception {
        // CALL_PHONE is granted, so confirming the dial dialog can start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server.reply("getEmployeeSafetyInfoTelephoneConfigList", ok("[{\"id\":\"U1\",\"departmentName\":\"成都调度所\",\"telephone\":\"028-1234\"}]"))
                .reply("getDepartmentTree", ok("[]")).reply("addEmployeeSafetyInfo", ok("null"));
        DialTelephoneActivity dial = start(DialTelephoneActivity.class);
        assertEquals("T3", request("getEmployeeSafetyInfoTelephoneConfigList").sql.getString("departmentId"));
        // Before any call has been placed, the finish button must start nothing.
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        assertNull(nextStarted(dial));

        View row = row((ListView) dial.findViewById(R.id.dial_telephone_scroll_list), "028-1234");
        row.findViewById(R.id.dial_telephone_item_data2).performClick();
        // The positive button confirms the call; idling lets the click's work run before the
        // started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted(dial);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:028-1234", call.getDataString());
        // After the call returns, the same finish button opens the describe form instead of doing
        // nothing.
        shadowOf(dial).receiveResult(call, Activity.RESULT_OK, null);
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        Intent describe = nextStarted(dial);
        assertEquals(ProblemDescriptionImportantActivity.class.getName(), describe.getComponent().getClassName());

        ProblemDescriptionImportantActivity activity = Robolectric.buildActivity(ProblemDescriptionImportantActivity.class, describe).setup().get();
        idle();
        activity.findViewById(R.id.problem_importantReportDepartment_id).performClick();
        AlertDialog calls = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the one number that was dialed; confirming copies it into the report number
        // field.
        calls.getListView().performItemClick(null, 0, 0);
        calls.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("028-1234", ((EditText) activity.findViewById(R.id.problem_importantReportNumber_id)).getText().toString());
        // The profession pick supplies department P9, and the class pick's selectedCheckItemId 31
        // later becomes categoryId.
        pick(activity, R.id.problem_importantProfession_id, RewardQueryActivity.class,
                new Intent().putExtra("departmentId", "P9").putExtra("professionName", "工务"));
        pick(activity, R.id.problem_importantDivide_id, ProblemClassifyTreeActivity.class,
                new Intent().putExtra("result", "线路设备").putExtra("selectedCheckItemId", 31));
        ((EditText) activity.findViewById(R.id.problem_importantet_check_time)).setText("2024-05-06 08:30");
        ((EditText) activity.findViewById(R.id.problem_importantfindPlace_id)).setText("K12+300");
        ((EditText) activity.findViewById(R.id.questionImportantDiscriptionEditText)).setText("钢轨断裂");
        activity.findViewById(R.id.questionImportant_acquire_button).performClick();

        JSONObject info = new JSONObject(request("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals(1, info.getInt("type"));
        assertEquals(31, info.getInt("categoryId"));
        // Only the start of emergencyInfo, "department-number-", is checked; the text after the
        // last dash is not.
        assertTrue(info.getString("emergencyInfo"), info.getString("emergencyInfo").startsWith("成都调度所-028-1234-"));
        assertEquals("钢轨断裂", info.getString("description"));
        waitUntil(() -> activity.isFinishing());
        // The form's own result code is handed to the dial screen, and that alone must make the
        // dial screen finish.
        shadowOf(dial).receiveResult(describe, shadowOf(activity).getResultCode(), null);
        assertTrue(dial.isFinishing());
    }

    @Test
    public void problemClassAsksForTheProfessionFirst() throws Exception {
        server.reply("getDepartmentTree", ok("[]"));
        ProblemDescriptionImportantActivity activity = start(ProblemDescriptionImportantActivity.class);
        // The problem class is clicked before any profession is set, so only a toast appears and
        // no picker starts.
        activity.findViewById(R.id.problem_importantDivide_id).performClick();
        assertEquals("请先确定所属专业类型", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }
}
