/*
 * Walks the check-entry screen's pickers. Each picker is opened with the intent the calling screen
 * started, and its result is handed back with Robolectric's receiveResult, so every link in the
 * screen chain is driven by hand. Replies are queued by request name before the screen that sends
 * them opens. Each test then checks the request fields, the shown rows and the result that reaches
 * the caller. libraryOf holds the shared path from a check field through the department tree's
 * query button to a library intent, which the risk and important-problem tests use.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.CheckItemPointList4AqjdActivity;
import com.veldadex.aqjd.activity.GetDepartmentObsTree4AqjdActivity;
import com.veldadex.aqjd.activity.GetImportantProblem4AqjdActivity;
import com.veldadex.aqjd.activity.GetProblemPoint4AqjdActivity;
import com.veldadex.aqjd.activity.GetSafetyPerilLib4AqjdActivity;
import com.veldadex.aqjd.activity.GetSafetyRiskLib4AqjdActivity;
import com.veldadex.aqjd.activity.GetWorkDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.activity.LeaderSubmitInforActivity;
import com.veldadex.aqjd.activity.ProblemBaseDetail4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SafetyImportantProblemDetail4AqjdActivity;
import com.veldadex.aqjd.activity.SafetyPerilLibDetail4AqjdActivity;
import com.veldadex.aqjd.activity.SafetyRiskLibDetail4AqjdActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * Pickers of the check entry: the department tree of a cross-unit problem, expands a unit and returns the ticked one;
 * a hidden danger, a risk or an important problem to recheck, from the library of a department of the tree (with its detail);
 * a problem point of the check's items (with its detail).
 */
@RunWith(RobolectricTestRunner.class)
public class AqjdTreePickerTest extends AqjdScreenTestBase {

    @Test
    public void theExecutingDepartmentIsPickedFromTheExpandedTree() throws Exception {
        cadre();
        // A single root unit of type 3; its children come from a second reply queued later.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"D100\",\"name\":\"示例车务段\",\"allName\":\"示例车务段\",\"type\":3}]"));
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class);
        ((CheckBox) check.findViewById(R.id.cb_stride_unit)).setChecked(true);
        check.findViewById(R.id.et_workable_depart).performClick();
        Intent toTree = started(check);
        assertEquals(1, toTree.getIntExtra("isAll", -1));

        final GetWorkDepartmentTree4AqjdActivity picker = open(GetWorkDepartmentTree4AqjdActivity.class, toTree, true);
        StandInServer.Request roots = sent("getDepartmentTree");
        // The root request asks with viewType 1 for department D100.
        assertEquals(1, roots.sql.getInt("viewType"));
        assertEquals("D100", roots.sql.getString("departmentId"));
        final RecyclerView tree = (RecyclerView) picker.findViewById(R.id.rv);
        // Queued only after the roots were loaded, so the next getDepartmentTree request, the
        // expand request, gets these two children.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"D101\",\"name\":\"示例车站\",\"allName\":\"示例车务段示例车站\",\"type\":4},"
                + "{\"departmentId\":\"D102\",\"name\":\"示例运转车间\",\"allName\":\"示例车务段示例运转车间\",\"type\":4}]"));
        // Clicking the root expands it. Looking up a child row afterwards makes sure the expand
        // reply was shown before its request is read.
        treeRow(tree, "示例车务段").performClick();
        treeRow(tree, "示例运转车间");
        JSONObject children = sent("getDepartmentTree").sql;
        // The expand request names the clicked unit as parentId and switches to viewType 2.
        assertEquals("D100", children.getString("parentId"));
        assertEquals(2, children.getInt("viewType"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three rows: the root plus its two children.
                return tree.getChildCount() == 3;
            }
        });

        ((CheckBox) treeRow(tree, "示例车站").findViewById(R.id.cb_select)).setChecked(true);
        // tv_right submits the ticked unit. After confirm the picker finishes with RESULT_OK and
        // the unit as JSON in "result".
        picker.findViewById(R.id.tv_right).performClick();
        confirm();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JSONObject unit = new JSONObject(shadowOf(picker).getResultIntent().getStringExtra("result"));
        assertEquals("D101", unit.getString("departmentId"));

        // Hands the picker's result to the check screen with the same intent. The field then shows
        // the unit's allName, not its short name.
        shadowOf(check).receiveResult(toTree, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("示例车务段示例车站", ((EditText) check.findViewById(R.id.et_workable_depart)).getText().toString());
    }

    @Test
    public void aHiddenDangerToRecheckIsPickedFromTheLibraryOfADepartmentOfTheTree() throws Exception {
        cadre();
        // This tree reply uses text and hierarchy rather than name and type.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"D100\",\"text\":\"示例车务段\",\"hierarchy\":3}]"));
        server.reply("getSafetyPerilLibList", ok("{\"list\":[{\"id\":61,\"title\":\"站台雨棚漏雨\",\"content\":\"雨棚板锈蚀\",\"type\":1,\"hierarchy\":3}]}"));
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class);
        check.findViewById(R.id.et_hidden_danger_recheck).performClick();
        Intent toTree = started(check);
        GetDepartmentObsTree4AqjdActivity tree = open(GetDepartmentObsTree4AqjdActivity.class, toTree, true);
        JSONObject roots = sent("getDepartmentTree").sql;
        assertEquals("D100", roots.getString("departmentId"));
        assertEquals("T1", roots.getString("assignDepartmentId"));
        // The query button on a tree row opens the library for that row's department instead of
        // picking it.
        treeRow((RecyclerView) tree.findViewById(R.id.rv), "示例车务段").findViewById(R.id.ib_query).performClick();
        Intent toLibrary = started(tree);

        GetSafetyPerilLib4AqjdActivity library = open(GetSafetyPerilLib4AqjdActivity.class, toLibrary, true);
        JSONObject query = sent("getSafetyPerilLibList").sql;
        // The library asks by responsibilityDeptId and the row's hierarchy 3, both taken from the
        // tree row.
        assertEquals("D100", query.getString("responsibilityDeptId"));
        assertEquals(3, query.getInt("hierarchy"));
        // Library rows show a label before the title, so the row is found by label plus title.
        View danger = row((ListView) library.findViewById(R.id.xlistview_safety_peri_lib), "隐患标题：站台雨棚漏雨");
        danger.findViewById(R.id.tv_risk_title).performClick();
        // Clicking the title opens the detail screen, which shows the danger's content from the
        // list reply.
        SafetyPerilLibDetail4AqjdActivity detail = open(SafetyPerilLibDetail4AqjdActivity.class, started(library), true);
        assertEquals("雨棚板锈蚀", ((TextView) detail.findViewById(R.id.text_risk_content)).getText().toString());
        ((CheckBox) danger.findViewById(R.id.cb_select)).setChecked(true);
        library.findViewById(R.id.tv_right).performClick();
        confirm();

        // The result goes back in two steps: the library's result to the tree, which then
        // finishes, and the tree's result to the check screen. The field shows the pick count,
        // "已选择1个" for one danger.
        shadowOf(tree).receiveResult(toLibrary, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        assertTrue(tree.isFinishing());
        shadowOf(check).receiveResult(toTree, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals("已选择1个", ((EditText) check.findViewById(R.id.et_hidden_danger_recheck)).getText().toString());
    }

    /** The library the check field opens through the department tree's query button on "示例车务段". */
    private Intent libraryOf(int field) throws Exception {
        // Every caller gets a fresh session and check screen; only the clicked field differs.
        cadre();
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"D100\",\"text\":\"示例车务段\",\"hierarchy\":3}]"));
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class);
        check.findViewById(field).performClick();
        GetDepartmentObsTree4AqjdActivity tree = open(GetDepartmentObsTree4AqjdActivity.class, started(check), true);
        treeRow((RecyclerView) tree.findViewById(R.id.rv), "示例车务段").findViewById(R.id.ib_query).performClick();
        // Returns the intent the tree started without opening it, so each caller opens it with its
        // own library class.
        return started(tree);
    }

    @Test
    public void aRiskToRecheckShowsItsDetailFromTheRiskLibrary() throws Exception {
        // Queued before libraryOf, because the library sends its list request as soon as it opens.
        server.reply("getRiskLibList", ok("{\"list\":[{\"riskId\":71,\"riskName\":\"调车冲突\",\"problemPoint\":\"未执行要道还道\",\"riskLevel\":2,"
                + "\"hierarchy\":3,\"departmentId\":\"D100\"}]}"));
        server.reply("getRiskLibDetail", ok("{\"riskName\":\"调车冲突\",\"riskLevel\":2,\"hierarchy\":3,\"riskTypeName\":\"行车,行车\","
                + "\"riskConsequenceNames\":\"冲突\",\"problemPoint\":\"未执行要道还道\",\"preventiveMeasures\":\"严格执行作业标准\"}"));
        GetSafetyRiskLib4AqjdActivity library = open(GetSafetyRiskLib4AqjdActivity.class, libraryOf(R.id.et_risk_recheck), true);
        // The risk library asks by departmentId, unlike the hidden-danger library's
        // responsibilityDeptId.
        assertEquals("D100", sent("getRiskLibList").sql.getString("departmentId"));
        row((ListView) library.findViewById(R.id.xlistview_safety_peri_lib), "风险名称：调车冲突").findViewById(R.id.tv_risk_title).performClick();
        final SafetyRiskLibDetail4AqjdActivity detail = open(SafetyRiskLibDetail4AqjdActivity.class, started(library), true);
        // The detail request uses riskId 71 from the clicked row.
        assertEquals(71, sent("getRiskLibDetail").sql.getInt("riskId"));
        // The detail fills in after its reply arrives, so the test waits for the measure text
        // before reading other fields.
        waitForText(detail.findViewById(R.id.text_safety_risk_measure), "严格执行作业标准");
        // riskTypeName "行车,行车" is shown as "行车", so the repeated name appears once.
        assertEquals("行车", ((TextView) detail.findViewById(R.id.text_safety_risk_classify)).getText().toString());
    }

    @Test
    public void anImportantProblemToRecheckShowsItsDetail() throws Exception {
        server.reply("getImportantProblemList", ok("{\"list\":[{\"id\":81,\"problemPoint\":\"防溜措施\",\"description\":\"未设铁鞋\",\"status\":2,"
                + "\"isRedLine\":1,\"isAssess\":0,\"isRevise\":0,\"isAnalysis\":0,\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0}]}"));
        GetImportantProblem4AqjdActivity library = open(GetImportantProblem4AqjdActivity.class, libraryOf(R.id.et_problem_recheck), true);
        // The important-problem query carries hierarchy 3 from the tree row.
        assertEquals(3, sent("getImportantProblemList").sql.getInt("hierarchy"));
        row((ListView) library.findViewById(R.id.xlistview_safety_peri_lib), "问题项点：防溜措施").findViewById(R.id.tv_risk_title).performClick();
        SafetyImportantProblemDetail4AqjdActivity detail = open(SafetyImportantProblemDetail4AqjdActivity.class, started(library), true);
        assertEquals("未设铁鞋", ((TextView) detail.findViewById(R.id.text_problem_dis_important_problem)).getText().toString());
        // isRedLine 1 from the list row is shown as "是".
        assertEquals("是", ((TextView) detail.findViewById(R.id.text_is_red_line_important_problem)).getText().toString());
    }

    @Test
    public void aProblemPointIsPickedFromTheCheckItemsOfTheCheckAndShowsItsDetail() throws Exception {
        cadre();
        server.reply("getCheckItemListByIds", ok("[{\"id\":31,\"name\":\"消防设施\"}]"));
        server.reply("getProblemBaseList", ok("{\"list\":[{\"id\":91,\"checkItemName\":\"消防设施\",\"problemPoint\":\"灭火器过期\",\"status\":3,"
                + "\"level\":\"B\",\"seriousValue\":2.0,\"checkScore\":1.0,\"deductScore\":0.5,\"assessMoney\":50.0,\"handleLevel\":1,\"isProfessionAssess\":0,"
                + "\"isUnitAssess\":0,\"isOfficeRedLine\":0,\"isUnitRedLine\":0,\"isTempOfficeRedLine\":0,\"isTempUnitRedLine\":0}]}"));
        // Opens the items screen directly with a workUnit JSON and checkItemIds, without going
        // through the check screen.
        Intent toItems = new Intent().putExtra("workUnit", "{\"departmentId\":\"D101\",\"allName\":\"示例车站\",\"type3\":\"D100\"}")
                .putExtra("checkItemIds", "31");
        CheckItemPointList4AqjdActivity items = open(CheckItemPointList4AqjdActivity.class, toItems);
        assertEquals("31", sent("getCheckItemListByIds").sql.getString("checkItemIds"));
        treeRow((RecyclerView) items.findViewById(R.id.rv), "消防设施").findViewById(R.id.ib_query).performClick();
        Intent toPoints = started(items);

        GetProblemPoint4AqjdActivity points = open(GetProblemPoint4AqjdActivity.class, toPoints, true);
        JSONObject query = sent("getProblemBaseList").sql;
        assertEquals("31", query.getString("checkItemId"));
        // The point query takes departmentId from the unit's type3 value D100, not from its own
        // departmentId D101.
        assertEquals("D100", query.getString("departmentId"));
        View point = row((ListView) points.findViewById(R.id.xlistview_safety_peri_lib), "问题项点：灭火器过期");
        // tv_problem_detail opens the detail screen and tv_problem_point picks the point; the two
        // are separate targets on the same row.
        point.findViewById(R.id.tv_problem_detail).performClick();
        ProblemBaseDetail4AqjdActivity detail = open(ProblemBaseDetail4AqjdActivity.class, started(points), true);
        assertEquals("灭火器过期", ((TextView) detail.findViewById(R.id.text_problem_point_problem_base)).getText().toString());
        point.findViewById(R.id.tv_problem_point).performClick();
        // After the pick, the points screen's result goes back to the items screen, which finishes
        // and passes on the picked point with id 91.
        shadowOf(items).receiveResult(toPoints, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        assertTrue(items.isFinishing());
        assertEquals(91, new JSONObject(shadowOf(items).getResultIntent().getStringExtra("result")).getInt("id"));
    }
}
