/*
 * Opens each department or risk picker from the form field that starts it, then sends the picker's
 * result back to that form. Each picker's tree is filled from a stubbed getDepartmentTree or
 * getRiskList reply, and the test checks the query parameters the picker sent. A node is then
 * chosen either by ticking its checkbox and confirming, or by its query button. returnTo passes
 * the picker's result code and intent back with the intent that started it, and the test checks
 * that the form field shows the chosen name.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veldadex.aqjd.activity.CheckNotificationInforAdd4AqjdActivity;
import com.veldadex.aqjd.activity.GetDepartmentObsTreeForContentDepartmentActivity;
import com.veldadex.aqjd.activity.GetDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.activity.GetEmergyDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.activity.GetResponDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.activity.GetRiskTree4AqjdActivity;
import com.veldadex.aqjd.activity.LeaderSubmitInforActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Department and risk pickers as their forms open them: the responsible department of a check notice,
 * the department an emergency was reported to, the risks and the content department of a check.
 */
@RunWith(RobolectricTestRunner.class)
public class AqjdDepartmentPickersTest extends AqjdScreenTestBase {

    /** Ticks the node that shows the name, presses the picker's "确定" and confirms. */
    private void tick(Activity picker, String name) throws Exception {
        ((CheckBox) treeRow((RecyclerView) picker.findViewById(R.id.rv), name).findViewById(R.id.cb_select)).setChecked(true);
        // The right-hand title button is the picker's 确定, and confirm() answers the dialog it
        // raises.
        picker.findViewById(R.id.tv_right).performClick();
        confirm();
    }

    /**
     * The started intent has to be the one the caller launched, so that the caller matches the
     * result to its request code.
     */
    private void returnTo(Activity caller, Intent started, Activity picker) {
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theResponsibleDepartmentOfACheckNoticeIsTickedInTheTree() throws Exception {
        cadre();
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W1\",\"name\":\"示例工务段\",\"allName\":\"示例工务段\"}]"));
        CheckNotificationInforAdd4AqjdActivity add = open(CheckNotificationInforAdd4AqjdActivity.class);
        add.findViewById(R.id.et_workable_depart).performClick();
        Intent toTree = started(add);
        GetResponDepartmentTree4AqjdActivity tree = open(GetResponDepartmentTree4AqjdActivity.class, toTree, true);
        // The responsible-department tree is queried from D100; the test passes no department of
        // its own.
        assertEquals("D100", sent("getDepartmentTree").sql.getString("departmentId"));
        treeRow((RecyclerView) tree.findViewById(R.id.rv), "示例工务段");
        // Pressing 确定 before any node is ticked only toasts.
        tree.findViewById(R.id.tv_right).performClick();
        assertEquals("请先选择责任部门", ShadowToast.getTextOfLatestToast());
        tick(tree, "示例工务段");
        returnTo(add, toTree, tree);
        assertEquals("示例工务段", ((EditText) add.findViewById(R.id.et_workable_depart)).getText().toString());
    }

    @Test
    public void theDepartmentAnEmergencyWasReportedToIsTickedInTheWholeTree() throws Exception {
        // Logged in as 职工 rather than as a cadre, with an empty extra.
        login("职工", "{}");
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"U9\",\"name\":\"示例调度所\",\"allName\":\"示例调度所\"}]"));
        ProblemDescriptionNoDial4AqjdActivity report = open(ProblemDescriptionNoDial4AqjdActivity.class);
        report.findViewById(R.id.et_problem_importantDepartment).performClick();
        Intent toTree = started(report);
        GetEmergyDepartmentTree4AqjdActivity tree = open(GetEmergyDepartmentTree4AqjdActivity.class, toTree, true);
        // The emergency picker asks for the tree with viewType 1.
        assertEquals(1, sent("getDepartmentTree").sql.getInt("viewType"));
        tick(tree, "示例调度所");
        // The result extra is a JSON object of the ticked node, carrying its departmentId.
        assertEquals("U9", new JSONObject(shadowOf(tree).getResultIntent().getStringExtra("result")).getString("departmentId"));
        returnTo(report, toTree, tree);
        assertEquals("示例调度所", ((EditText) report.findViewById(R.id.et_problem_importantDepartment)).getText().toString());
    }

    @Test
    public void aDepartmentWithoutSubunitsOpensItsRiskTree() throws Exception {
        cadre();
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"D101\",\"text\":\"示例车站\"}]"));
        server.reply("getRiskList", ok("[{\"id\":5,\"allName\":\"列车冒进信号\"}]"));
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class);
        check.findViewById(R.id.et_check_risk).performClick();
        Intent toDepartments = started(check);
        GetDepartmentTree4AqjdActivity departments = open(GetDepartmentTree4AqjdActivity.class, toDepartments, true);
        View station = treeRow((RecyclerView) departments.findViewById(R.id.rv), "示例车站");
        // the first load is answered: from now on the tree's requests get the empty list of subunits
        server.reply("getDepartmentTree", ok("[]"));
        // the check screen's permission request is still queued (Robolectric's queue of started activities is
        // application-wide and hands out the latest first): drop it, so the intent taken is the one the tree starts
        shadowOf(departments).clearNextStartedActivities();
        // Clicking a department whose subunit list comes back empty opens the risk tree for that
        // department.
        station.performClick();
        Intent toRisks = started(departments);
        // The click started exactly one activity.
        assertNull(shadowOf(departments).peekNextStartedActivity());
        assertEquals(GetRiskTree4AqjdActivity.class.getName(), toRisks.getComponent().getClassName());
        assertEquals("D101", toRisks.getStringExtra("departmentId"));

        GetRiskTree4AqjdActivity risks = open(GetRiskTree4AqjdActivity.class, toRisks, true);
        JSONObject query = sent("getRiskList").sql;
        assertEquals("D101", query.getString("departmentId"));
        // The risk list is asked for from node "0", scoped to the department passed in.
        assertEquals("0", query.getString("node"));
        tick(risks, "列车冒进信号");
        // Results travel back two steps: from the risks to the department tree, then from the
        // department tree to the check form.
        returnTo(departments, toRisks, risks);
        returnTo(check, toDepartments, departments);
        assertEquals("列车冒进信号", ((EditText) check.findViewById(R.id.et_check_risk)).getText().toString());
    }

    @Test
    public void theContentDepartmentOfACheckIsChosenByItsQueryButton() throws Exception {
        cadre();
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"D200\",\"text\":\"示例工务车间\",\"hierarchy\":4}]"));
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class);
        check.findViewById(R.id.et_check_content_department).performClick();
        Intent toTree = started(check);
        GetDepartmentObsTreeForContentDepartmentActivity tree = open(GetDepartmentObsTreeForContentDepartmentActivity.class, toTree, true);
        // The content-department tree limits its query to the types listed in typeIn.
        assertEquals("1,2,4,7,8", sent("getDepartmentTree").sql.getString("typeIn"));
        // The row's query button returns a result at once, with no tick and no confirm step.
        treeRow((RecyclerView) tree.findViewById(R.id.rv), "示例工务车间").findViewById(R.id.ib_query).performClick();
        assertEquals("D200", shadowOf(tree).getResultIntent().getStringExtra("departmentId"));
        returnTo(check, toTree, tree);
        assertEquals("示例工务车间", ((EditText) check.findViewById(R.id.et_check_content_department)).getText().toString());
    }
}
