/*
 * Robolectric tests for reporting an emergency problem as an employee, along both routes the home
 * grid's emergency tile offers. On the "already phoned in" route, a form records where and when
 * the emergency was reported. On the "not yet" route, a dial list places the call and then opens
 * the description form. Pickers for department, profession and category are exercised in three
 * steps: click the field, check which activity it starts, then feed a result back through
 * receiveResult using that same intent. The submitted report is parsed from the
 * addEmployeeSafetyInfo request's employeeSafetyInfoJson string. Two tests cover failures: a form
 * opened with no server replies, and a call blocked for want of permission.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;
import com.veldadex.aqjd.activity.GetEmergyDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemClassifyTree4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionImportant4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Emergency problems from the home grid's tile: phoned in from the dial list, then described; already phoned in (with the profession picker). */
@RunWith(RobolectricTestRunner.class)
public class AqjdEmployeeReportTest extends AqjdScreenTestBase {

    /**
     * Two professions. The departmentId P9 of 工务 is what the category picker must receive once
     * that profession is chosen.
     */
    private static final String PROFESSIONS = ok("[{\"departmentId\":\"P9\",\"name\":\"工务\",\"type2\":\"GW\"},{\"departmentId\":\"P8\",\"name\":\"电务\",\"type2\":\"DW\"}]");

    /**
     * Clicks the field and asserts that it started the expected picker class. It returns the
     * started intent, so receiveResult can hand the screen a result matched to its own request.
     */
    private Intent pick(Activity activity, int viewId, Class<?> picker) throws Exception {
        activity.findViewById(viewId).performClick();
        Intent started = started(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void anEmergencyAlreadyPhonedInIsStoredWithWhereItWasReported() throws Exception {
        login("职工", "{}");
        server.reply("getDepartmentTree", PROFESSIONS);
        server.reply("addEmployeeSafetyInfo", "{\"success\":true,\"msg\":\"提交成功\"}");
        ProblemDescriptionNoDial4AqjdActivity report = open(ProblemDescriptionNoDial4AqjdActivity.class);

        Intent department = pick(report, R.id.et_problem_importantDepartment, GetEmergyDepartmentTree4AqjdActivity.class);
        // The department picker hands back a JSON object. Its name becomes the first part of
        // emergencyInfo.
        shadowOf(report).receiveResult(department, Activity.RESULT_OK, new Intent().putExtra("result", "{\"departmentId\":\"D9\",\"name\":\"调度所\"}"));
        ((EditText) report.findViewById(R.id.et_problem_importantNumber)).setText("12345");
        ((EditText) report.findViewById(R.id.et_problem_importantTime)).setText("2026-12-14 09:00");

        // The profession picker is started with professionalType 2. It is then run for real
        // against the PROFESSIONS reply instead of having its result faked.
        Intent profession = pick(report, R.id.et_problem_importantProfession, RewardQuery4AqjdActivity.class);
        assertEquals(2, profession.getIntExtra("professionalType", 0));
        RewardQuery4AqjdActivity professions = open(RewardQuery4AqjdActivity.class, profession);
        treeRow((RecyclerView) professions.findViewById(R.id.rv_reward_search), "工务").performClick();
        // The picker's own result code and intent are forwarded. This checks what
        // RewardQuery4AqjdActivity actually hands back, not a made-up result.
        shadowOf(report).receiveResult(profession, shadowOf(professions).getResultCode(), shadowOf(professions).getResultIntent());
        assertEquals("工务", ((EditText) report.findViewById(R.id.et_problem_importantProfession)).getText().toString());

        Intent category = pick(report, R.id.et_problem_importantDivide, ProblemClassifyTree4AqjdActivity.class);
        // The category picker is given the department id of the profession picked just before.
        assertEquals("P9", category.getStringExtra("departmentId"));
        // selectedCheckItemId 31 is the value that must come out as categoryId in the report.
        shadowOf(report).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("result", "线路设备").putExtra("selectedCheckItemId", 31));
        ((EditText) report.findViewById(R.id.problem_importantet_check_time)).setText("2026-12-14 08:30");
        // Submitting with no find place is refused with the "请确定发现地点" toast. Only the second click
        // below is expected to send the report.
        report.findViewById(R.id.questionImportant_acquire_button).performClick();
        assertEquals("请确定发现地点", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.problem_importantfindPlace_id)).setText("K12+300");
        ((EditText) report.findViewById(R.id.questionImportantDiscriptionEditText)).setText("钢轨断裂");
        report.findViewById(R.id.questionImportant_acquire_button).performClick();

        // The report is a JSON string nested inside the request's employeeSafetyInfoJson field, so
        // it is parsed a second time.
        JSONObject info = new JSONObject(sent("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals(1, info.getInt("type"));
        assertEquals(31, info.getInt("categoryId"));
        assertEquals("K12+300", info.getString("address"));
        assertEquals("钢轨断裂", info.getString("description"));
        assertEquals("510100198001010011", info.getString("idCard"));
        // emergencyInfo joins three values with hyphens: the reporting department's name (调度所),
        // the phone number typed (12345) and the time typed into the importantTime field.
        assertEquals("调度所-12345-2026-12-14 09:00", info.getString("emergencyInfo"));
    }

    @Test
    public void theAlreadyPhonedInFormOpensWhenTheServerDoesNotAnswer() throws Exception {
        login("职工", "{}");
        // A one-element array lets the anonymous handler keep a throwable from any thread, for the
        // check after the form opens.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        try {
            // No replies are registered, so every request the form makes while opening goes
            // unanswered.
            open(ProblemDescriptionNoDial4AqjdActivity.class);
        } finally {
            // Restored in finally so the capturing handler never stays installed for later tests,
            // even when opening throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // No thread may have died while the form opened without server answers.
        assertNull(crash[0]);
    }

    @Test
    public void anEmergencyIsPhonedInFromTheDialListAndThenDescribed() throws Exception {
        login("职工", "{}");
        // With CALL_PHONE granted, the confirmed call goes out as ACTION_CALL. The last-but-one
        // test covers the ungranted case, where a permission request is made instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server.reply("getEmployeeSafetyInfoTelephoneConfigList", ok("[{\"id\":\"U7\",\"departmentName\":\"示例调度所\",\"telephone\":\"12345\"}]"));
        server.reply("getDepartmentTree", PROFESSIONS);
        server.reply("addEmployeeSafetyInfo", "{\"success\":true,\"msg\":\"提交成功\"}");
        DialTelephone4AqjdActivity dial = open(DialTelephone4AqjdActivity.class);
        ((EditText) dial.findViewById(R.id.dial_telephone_name_id)).setText("调度");
        dial.findViewById(R.id.dial_telephone_query).performClick();
        StandInServer.Request query = sent("getEmployeeSafetyInfoTelephoneConfigList");
        // The text typed in the name box is sent as the departmentName filter.
        assertEquals("调度", query.sql.getString("departmentName"));
        // The call is started from the number's view inside the row, not from the row itself.
        View number = row((ListView) dial.findViewById(R.id.dial_telephone_scroll_list), "12345").findViewById(R.id.dial_telephone_item_data2);
        number.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent call = started(dial);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
        // After a placed call, finishing the dial list opens the description form. The number
        // 12345 is typed nowhere on that form, yet emergencyInfo must contain it, so it has to
        // come through this step.
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        ProblemDescriptionImportant4AqjdActivity report = open(ProblemDescriptionImportant4AqjdActivity.class, started(dial), true);

        report.findViewById(R.id.problem_importantReportDepartment_id).performClick();
        AlertDialog reported = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the first entry of the reported-department choice dialog, then confirms it with
        // the positive button.
        reported.getListView().performItemClick(reported.getListView().getAdapter().getView(0, null, reported.getListView()), 0, 0);
        reported.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog posted, so the field is read only after
        // it has been updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("示例调度所", ((EditText) report.findViewById(R.id.problem_importantReportDepartment_id)).getText().toString());
        Intent profession = pick(report, R.id.problem_importantProfession_id, RewardQuery4AqjdActivity.class);
        // Here the profession result is faked, carrying departmentId and professionName extras
        // rather than a JSON result.
        shadowOf(report).receiveResult(profession, Activity.RESULT_OK, new Intent().putExtra("departmentId", "P9").putExtra("professionName", "工务"));
        Intent category = pick(report, R.id.problem_importantDivide_id, ProblemClassifyTree4AqjdActivity.class);
        shadowOf(report).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("result", "线路设备").putExtra("selectedCheckItemId", 31));
        ((EditText) report.findViewById(R.id.problem_importantet_check_time)).setText("2026-12-14 08:30");
        ((EditText) report.findViewById(R.id.problem_importantfindPlace_id)).setText("K12+300");
        ((EditText) report.findViewById(R.id.questionImportantDiscriptionEditText)).setText("钢轨断裂");
        report.findViewById(R.id.questionImportant_acquire_button).performClick();

        JSONObject info = new JSONObject(sent("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals(1, info.getInt("type"));
        // A report sent along the dial route also carries versionType 1.
        assertEquals(1, info.getInt("versionType"));
        assertEquals(31, info.getInt("categoryId"));
        // Only the department and number are fixed. The time part is not set by this test, so only
        // the prefix is checked.
        assertTrue(info.getString("emergencyInfo"), info.getString("emergencyInfo").startsWith("示例调度所-12345-"));
    }

    @Test
    public void aCategoryTickedAndConfirmedWithTheBackKeyIsHandedBack() throws Exception {
        login("职工", "{}");
        server.reply("getEmployeeSafetyInfoCategoryConfigList", ok("[{\"id\":31,\"name\":\"线路设备\"}]"));
        ProblemClassifyTree4AqjdActivity picker = open(ProblemClassifyTree4AqjdActivity.class, new Intent().putExtra("departmentId", "P9"));
        ((CheckBox) treeRow((RecyclerView) picker.findViewById(R.id.rv), "线路设备").findViewById(R.id.cb_select)).setChecked(true);
        // On this picker the back key confirms instead of cancelling: a dialog appears, and its
        // positive button finishes the picker with the ticked category.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Any extra that cannot be parcelled would throw here instead of passing unnoticed.
        result.writeToParcel(Parcel.obtain(), 0); // as finish() hands the result to the system
        assertEquals(31, result.getIntExtra("selectedCheckItemId", 0));
    }

    @Test
    public void aCallNotPlacedForWantOfPermissionIsNotCountedAsReported() throws Exception {
        // CALL_PHONE is not granted in this test.
        login("职工", "{}");
        server.reply("getEmployeeSafetyInfoTelephoneConfigList", ok("[{\"id\":\"U7\",\"departmentName\":\"示例调度所\",\"telephone\":\"12345\"}]"));
        DialTelephone4AqjdActivity dial = open(DialTelephone4AqjdActivity.class);
        dial.findViewById(R.id.dial_telephone_query).performClick();
        row((ListView) dial.findViewById(R.id.dial_telephone_scroll_list), "12345").findViewById(R.id.dial_telephone_item_data2).performClick();
        // Confirming the call without the permission must request CALL_PHONE instead of starting
        // ACTION_CALL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dial).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is recorded as a started activity. getNextStartedActivity takes
        // it off the queue, so the check below sees only what finishing starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dial).getNextStartedActivity().getAction());
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        // No description form follows, because no call was placed.
        assertNull(shadowOf(dial).peekNextStartedActivity());
    }

    @Test
    public void theEmergencyTileOfTheHomeGridAsksWhetherItWasAlreadyReported() throws Exception {
        cadre();
        Main4AqjdActivity main = open(Main4AqjdActivity.class);
        // pagerList is a static list on Main4AqjdActivity. Its first page holds the quick grid,
        // where position 6 is the emergency tile.
        GridView grid = (GridView) Main4AqjdActivity.pagerList.get(0).rootView.findViewById(R.id.mgv_home_quick_crade);
        // A fresh view for position 6 is built and clicked each time, so the question is asked
        // anew on each click.
        grid.getAdapter().getView(6, null, grid).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // "已经报告" (already reported) leads to the form that needs no dialing.
        findText(ask.getWindow().getDecorView(), "已经报告").performClick();
        assertEquals(ProblemDescriptionNoDial4AqjdActivity.class.getName(), started(main).getComponent().getClassName());
        grid.getAdapter().getView(6, null, grid).performClick();
        // "尚未报告" (not yet reported) leads to the dial list.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "尚未报告").performClick();
        assertEquals(DialTelephone4AqjdActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
