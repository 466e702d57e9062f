/*
 * Walks an employee through the problem report screens. A general report is filled from two picker
 * results plus typed fields. An urgent report joins its phone-in details into one field. The
 * report list and the reward grade screen are also covered. Pickers are never run: their result
 * intent is handed straight back to the calling activity. Every sent report is decoded from its
 * employeeSafetyInfoJson parameter so its fields can be checked one by one.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.veldadex.zgjc.activity.DetailProblemActivity;
import com.veldadex.zgjc.activity.HListActivity;
import com.veldadex.zgjc.activity.NormalSafeProblemActivity;
import com.veldadex.zgjc.activity.ProblemClassifyTreeActivity;
import com.veldadex.zgjc.activity.ProblemDescriptionNoDialActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RewardQueryActivity;
import com.veldadex.zgjc.activity.VideoManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An employee reports a general or an urgent problem, queries the reports, looks up reward grades. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeProblemTest extends ZgjcTestSupport {

    /**
     * Clicks the field that opens a picker, checks which picker class was started, and returns the
     * result as RESULT_OK. idle lets the activity handle that result before the next step reads or
     * fills fields, so later asserts see the picked values.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, Intent result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Fills every field a general report needs and presses the acquire button. That button raises
     * a choice dialog, which each caller answers itself, so the returned activity still has that
     * choice pending.
     */
    private NormalSafeProblemActivity fillNormalProblem() {
        NormalSafeProblemActivity activity = start(NormalSafeProblemActivity.class);
        pick(activity, R.id.et_problem_profession, RewardQueryActivity.class,
                new Intent().putExtra("departmentId", "P9").putExtra("professionName", "工务"));
        pick(activity, R.id.et_problem_divide, ProblemClassifyTreeActivity.class,
                new Intent().putExtra("result", "线路设备").putExtra("selectedCheckItemId", 31));
        ((EditText) activity.findViewById(R.id.et_problem_find_time)).setText("2024-05-06 08:30");
        ((EditText) activity.findViewById(R.id.et_problem_find_place)).setText("K12+300");
        ((EditText) activity.findViewById(R.id.et_problem_description)).setText("扣件缺失");
        activity.findViewById(R.id.bt_problem_acquire).performClick();
        return activity;
    }

    @Test
    public void reportGeneralProblemWithoutVideo() throws Exception {
        server.reply("addEmployeeSafetyInfo", ok("null"));
        // No reply is queued for the video path in the next test, but one is needed here because
        // this path sends the report at once.
        NormalSafeProblemActivity activity = fillNormalProblem();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Dialog item 1 sends without video. The report carries type 2 for a general problem and
        // categoryId 31, taken from the classify picker's selectedCheckItemId.
        JSONObject info = new JSONObject(request("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals(2, info.getInt("type"));
        assertEquals(31, info.getInt("categoryId"));
        assertEquals("K12+300", info.getString("address"));
        assertEquals("扣件缺失", info.getString("description"));
        // The id card comes from the activity itself; none of the filled fields holds it.
        assertEquals("110101198001010011", info.getString("idCard"));
    }

    @Test
    public void generalProblemWithVideoGoesToVideoManager() throws Exception {
        // Dialog item 0 goes to the video step instead of sending. That step gets the typed find
        // time and the report built so far as extras.
        NormalSafeProblemActivity activity = fillNormalProblem();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Lets the dialog click's work finish before the started intent is read.
        idle();
        Intent video = nextStarted(activity);
        assertEquals(VideoManagerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2024-05-06 08:30", video.getStringExtra("time"));
        assertEquals("扣件缺失", ((com.veldadex.zgjc.bean.EmployeeSafetyInfo) video.getSerializableExtra("employeeSafetyInfo")).description);
    }

    @Test
    public void reportUrgentProblemAlreadyPhonedIn() throws Exception {
        server.reply("getDepartmentTree", ok("[]")).reply("addEmployeeSafetyInfo", ok("null"));
        ProblemDescriptionNoDialActivity activity = start(ProblemDescriptionNoDialActivity.class);
        ((EditText) activity.findViewById(R.id.et_problem_importantDepartment)).setText("调度所");
        ((EditText) activity.findViewById(R.id.et_problem_importantNumber)).setText("12345");
        ((EditText) activity.findViewById(R.id.et_problem_importantTime)).setText("2024-05-06 09:00");
        pick(activity, R.id.et_problem_importantProfession, RewardQueryActivity.class,
                new Intent().putExtra("departmentId", "P9").putExtra("professionName", "工务"));
        pick(activity, R.id.et_problem_importantDivide, ProblemClassifyTreeActivity.class,
                new Intent().putExtra("result", "线路设备").putExtra("selectedCheckItemId", 31));
        ((EditText) activity.findViewById(R.id.problem_importantet_check_time)).setText("2024-05-06 08:30");
        ((EditText) activity.findViewById(R.id.problem_importantfindPlace_id)).setText("K12+300");
        ((EditText) activity.findViewById(R.id.questionImportantDiscriptionEditText)).setText("钢轨断裂");
        // The urgent screen sends on this click without a choice dialog, so the request can be
        // read right after it.
        activity.findViewById(R.id.questionImportant_acquire_button).performClick();
        JSONObject info = new JSONObject(request("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals(1, info.getInt("type"));
        // An urgent report has type 1. Its emergencyInfo joins the typed department, number and
        // phoned time with hyphens, in that order, which gives the asserted string.
        assertEquals("调度所-12345-2024-05-06 09:00", info.getString("emergencyInfo"));
        assertEquals("钢轨断裂", info.getString("description"));
    }

    @Test
    public void queryMyReportsAndOpenOne() throws Exception {
        // In this reply, type, status and versionType are all strings. Type "1" is the urgent
        // kind, so its row must carry the urgent label.
        server.reply("getDepartmentTree", ok("[]")).reply("getEmployeeSafetyInfoList", ok("{\"totalSize\":1,\"list\":[{\"id\":\"61\","
                + "\"submitTime\":\"2024-05-06 09:10\",\"idCard\":\"110101198001010011\",\"dateTime\":\"2024-05-06 08:30\",\"status\":\"1\","
                + "\"personName\":\"张检查\",\"allName\":\"工务段\",\"versionType\":\"1\",\"emergencyInfo\":\"调度所\",\"type\":\"1\","
                + "\"categoryName\":\"线路设备\",\"address\":\"K12+300\",\"description\":\"钢轨断裂\"}]}"));
        HListActivity activity = start(HListActivity.class);
        // The report list is filtered by the same id card that the report screens send.
        assertEquals("110101198001010011", request("getEmployeeSafetyInfoList").sql.getString("idCard"));
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.scroll_list);
        android.view.View row = row(list, "钢轨断裂");
        // findText finds the label by part of its text, and the assertion then pins the whole text
        // shown for a type "1" row.
        assertEquals("紧要问题", findText(row, "紧要").getText().toString());
        findText(row, "钢轨断裂").performClick();
        assertEquals(DetailProblemActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void rewardGradesUseTheModulesSession() throws Exception {
        server.reply("getDepartmentTree", ok("[]"));
        start(RewardQueryActivity.class);
        // start passes no extras here, so parentId T1 comes from state outside the intent, the
        // session named in the test.
        assertEquals("T1", request("getDepartmentTree").sql.getString("parentId"));
    }
}
