/*
 * Tests the tree pickers built on RecyclerView. Each screen loads its top nodes from the stubbed
 * server. A click on a node sends a request carrying that node's id and inserts the returned
 * children directly under it. Each test stubs the method again right before the click that
 * triggers the next load, so every level gets its own reply. shows() forces layout until the
 * expected number of rows exists, node() finds a row by its text, and the tests check what each
 * picker returns as its activity result or what screen it opens.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import android.widget.EditText;

import com.veldadex.aqjd.activity.GetSafetyRiskLib4AqjdActivity;
import com.veldadex.zgjc.activity.CheckItemTreeForProblemPointActivity;
import com.veldadex.zgjc.activity.CheckItemTreeForProblemTypeActivity;
import com.veldadex.zgjc.activity.GetDepartmentObsTreeActivity;
import com.veldadex.zgjc.activity.GetProblemPointActivity;
import com.veldadex.zgjc.activity.GetDepartmentTreeActivity;
import com.veldadex.zgjc.activity.GetEmergyDepartmentTreeActivity;
import com.veldadex.zgjc.activity.GetRiskTreeActivity;
import com.veldadex.zgjc.activity.GetWorkDepartmentTreeActivity;
import com.veldadex.zgjc.activity.ProblemDescriptionNoDialActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RiskTypeTreeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Pickers on the department and risk trees: a click on a node loads its children and expands it,
 * the leaf the user takes is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeExpandTest extends ZgjcTestSupport {

    /** Lays the tree out until it shows count rows. */
    private static void shows(final RecyclerView rv, final int count) throws Exception {
        // Robolectric does not lay the list out by itself, so each poll measures and lays it out
        // at 1080x1920. getChildCount counts only the rows laid out, so count must fit in that
        // height.
        waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() == count;
        });
    }

    /**
     * findText finds the text view, and findContainingItemView climbs up to its row, so the row
     * can be clicked and its checkbox or query button found by id.
     */
    private static View node(RecyclerView rv, String name) {
        return rv.findContainingItemView(findText(rv, name));
    }

    @Test
    public void riskIsPickedThroughDepartmentAndRiskTrees() throws Exception {
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W1\",\"text\":\"成都工务段\"}]"));
        GetDepartmentTreeActivity departments = start(GetDepartmentTreeActivity.class);
        request("getDepartmentTree");
        RecyclerView tree = (RecyclerView) departments.findViewById(R.id.rv);
        shows(tree, 1);
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W11\",\"text\":\"线路车间\"}]"));
        node(tree, "成都工务段").performClick();
        shows(tree, 2);
        // Expanding the top node sends its departmentId, W1, as parentId.
        assertEquals("W1", request("getDepartmentTree").sql.getString("parentId"));

        // An empty child list marks 线路车间 as a leaf. Clicking it opens the risk picker with that
        // department's id instead of expanding it.
        server.reply("getDepartmentTree", ok("[]"));
        node(tree, "线路车间").performClick();
        // The picker is started only after the asynchronous empty reply, so this waits for the
        // start.
        waitUntil(() -> shadowOf(departments).peekNextStartedActivity() != null);
        Intent riskPicker = nextStarted(departments);
        assertEquals(GetRiskTreeActivity.class.getName(), riskPicker.getComponent().getClassName());
        assertEquals("W11", riskPicker.getStringExtra("departmentId"));

        server.reply("getRiskList", ok("[{\"id\":1,\"allName\":\"线路设备\"}]"));
        GetRiskTreeActivity risks = start(GetRiskTreeActivity.class, riskPicker);
        assertEquals("W11", request("getRiskList").sql.getString("departmentId"));
        RecyclerView riskTree = (RecyclerView) risks.findViewById(R.id.rv);
        shows(riskTree, 1);
        server.reply("getRiskList", ok("[{\"id\":2,\"allName\":\"钢轨折断\"},{\"id\":3,\"allName\":\"扣件失效\"}]"));
        node(riskTree, "线路设备").performClick();
        shows(riskTree, 3);
        // Expanding a risk node sends its id as the node parameter; id 1 goes out as "1".
        assertEquals("1", request("getRiskList").sql.getString("node"));
        node(riskTree, "扣件失效").findViewById(R.id.cb_select).performClick();
        risks.findViewById(R.id.tv_right).performClick();
        confirmSweetDialog();
        // Only 扣件失效 (id 3) was ticked, so the result array holds exactly that one node.
        JSONArray picked = new JSONArray(shadowOf(risks).getResultIntent().getStringExtra("result"));
        assertEquals(1, picked.length());
        assertEquals(3, picked.getJSONObject(0).getInt("id"));

        // Passing the risk result back makes the department picker finish with the same result, so
        // the pick is relayed to whoever opened it.
        shadowOf(departments).receiveResult(riskPicker, Activity.RESULT_OK, shadowOf(risks).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(departments).getResultCode());
        assertEquals(picked.toString(), new JSONArray(shadowOf(departments).getResultIntent().getStringExtra("result")).toString());
        assertEquals(true, departments.isFinishing());
    }

    @Test
    public void implementingDepartmentIsTickedInAnExpandedNode() throws Exception {
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W1\",\"name\":\"工务段\",\"allName\":\"成都工务段\"}]"));
        GetWorkDepartmentTreeActivity activity = start(GetWorkDepartmentTreeActivity.class,
                new Intent().putExtra("title", "落实部门"));
        // The first load sends D100, which is not set in this test, as departmentId; later loads
        // send parentId.
        assertEquals("D100", request("getDepartmentTree").sql.getString("departmentId"));
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv);
        shows(tree, 1);
        // Confirming before ticking a node only shows the prompt toast and returns nothing.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请先选择落实部门", ShadowToast.getTextOfLatestToast());

        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W11\",\"name\":\"线路车间\",\"allName\":\"成都工务段线路车间\"},"
                + "{\"departmentId\":\"W12\",\"name\":\"桥隧车间\",\"allName\":\"成都工务段桥隧车间\"}]"));
        node(tree, "工务段").performClick();
        shows(tree, 3);
        assertEquals("W1", request("getDepartmentTree").sql.getString("parentId"));
        node(tree, "桥隧车间").findViewById(R.id.cb_select).performClick();
        activity.findViewById(R.id.tv_right).performClick();
        confirmSweetDialog();
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("W12", result.getString("departmentId"));
        // The result carries the node's full allName, not its short name.
        assertEquals("成都工务段桥隧车间", result.getString("allName"));
    }

    @Test
    public void urgentReportDepartmentIsPickedFromTheTree() throws Exception {
        // The form is given an empty department list; the picker gets its own stub below.
        server.reply("getDepartmentTree", ok("[]"));
        ProblemDescriptionNoDialActivity form = start(ProblemDescriptionNoDialActivity.class);
        form.findViewById(R.id.et_problem_importantDepartment).performClick();
        Intent intent = nextStarted(form);
        assertEquals(GetEmergyDepartmentTreeActivity.class.getName(), intent.getComponent().getClassName());

        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"B1\",\"name\":\"调度所\",\"hierarchy\":2}]"));
        GetEmergyDepartmentTreeActivity picker = start(GetEmergyDepartmentTreeActivity.class, intent);
        RecyclerView tree = (RecyclerView) picker.findViewById(R.id.rv);
        shows(tree, 1);
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"B11\",\"name\":\"列车调度台\",\"hierarchy\":3}]"));
        node(tree, "调度所").performClick();
        shows(tree, 2);
        assertEquals("B1", request("getDepartmentTree").sql.getString("parentId"));
        node(tree, "列车调度台").findViewById(R.id.cb_select).performClick();
        picker.findViewById(R.id.tv_right).performClick();
        confirmSweetDialog();
        shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The form shows the picked department's short name.
        assertEquals("列车调度台", ((EditText) form.findViewById(R.id.et_problem_importantDepartment)).getText().toString());
    }

    @Test
    public void twoQuicklyTappedDepartmentsEachGetTheirOwnChildren() throws Exception {
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"B1\",\"name\":\"调度所\",\"hierarchy\":2},"
                + "{\"departmentId\":\"B2\",\"name\":\"客运段\",\"hierarchy\":2}]"));
        GetEmergyDepartmentTreeActivity picker = start(GetEmergyDepartmentTreeActivity.class);
        RecyclerView tree = (RecyclerView) picker.findViewById(R.id.rv);
        shows(tree, 2);
        // Both taps get this same one-child reply, and both clicks happen before either reply is
        // handled.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"B9\",\"name\":\"值班室\",\"hierarchy\":3}]"));
        node(tree, "调度所").performClick();
        node(tree, "客运段").performClick();
        shows(tree, 4);
        // Four rows with 客运段 at position 2 mean 调度所's child was inserted at position 1. 客运段's own
        // child then follows it at position 3, so each reply went under the node that asked for
        // it.
        assertEquals(2, tree.getChildAdapterPosition(node(tree, "客运段")));
    }

    @Test
    public void riskRecheckDepartmentOpensItsRiskLibrary() throws Exception {
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"W1\",\"text\":\"成都工务段\",\"hierarchy\":3}]"));
        GetDepartmentObsTreeActivity activity = start(GetDepartmentObsTreeActivity.class, new Intent().putExtra("index", 1));
        assertEquals("D100", request("getDepartmentTree").sql.getString("departmentId"));
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv);
        shows(tree, 1);
        // The query button on a node opens the risk library with that node's departmentId and
        // hierarchy instead of expanding it.
        node(tree, "成都工务段").findViewById(R.id.ib_query).performClick();
        Intent library = nextStarted(activity);
        assertEquals(GetSafetyRiskLib4AqjdActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("W1", library.getStringExtra("departmentId"));
        assertEquals(3, library.getIntExtra("hierarchy", 0));
        shadowOf(activity).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("result", "[{\"riskId\":8}]"));
        // The library's result is returned unchanged as this screen's result.
        assertEquals("[{\"riskId\":8}]", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void checkItemExpandsToTheItemWhoseProblemPointsAreSearched() throws Exception {
        server.reply("getCheckItemList", ok("[{\"id\":3,\"name\":\"工务设备\"}]"));
        CheckItemTreeForProblemPointActivity activity = start(CheckItemTreeForProblemPointActivity.class, new Intent()
                .putExtra("workUnit", "{\"departmentId\":\"W1\",\"type3\":\"T3\"}").putExtra("checkItemIds", "3"));
        // Check items are loaded by the workUnit's type3, T3, not its departmentId W1.
        assertEquals("T3", request("getCheckItemList").sql.getString("departmentId"));
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv);
        shows(tree, 1);
        server.reply("getCheckItemList", ok("[{\"id\":31,\"name\":\"道岔\"},{\"id\":32,\"name\":\"钢轨\"}]"));
        node(tree, "工务设备").performClick();
        shows(tree, 3);
        // The query button on 钢轨 opens the problem points for its id, 32, with the same department
        // value T3.
        node(tree, "钢轨").findViewById(R.id.ib_query).performClick();
        Intent points = nextStarted(activity);
        assertEquals(GetProblemPointActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("32", points.getStringExtra("checkItemId"));
        assertEquals("T3", points.getStringExtra("departmentId"));
        // The picked problem point is returned unchanged as this screen's result.
        shadowOf(activity).receiveResult(points, Activity.RESULT_OK, new Intent().putExtra("result", "{\"id\":7}"));
        assertEquals("{\"id\":7}", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aRiskTypeOpenedUnderAnotherStaysUnderItOnly() throws Exception {
        server.reply("getRiskList", ok("[{\"id\":1,\"name\":\"设备风险\"}]"));
        RiskTypeTreeActivity activity = start(RiskTypeTreeActivity.class, new Intent().putExtra("workUnit", "{\"type2\":\"T2\"}"));
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv);
        shows(tree, 1);
        server.reply("getRiskList", ok("[{\"id\":2,\"name\":\"线路风险\"}]"));
        node(tree, "设备风险").performClick();
        shows(tree, 2);
        server.reply("getRiskList", ok("[{\"id\":3,\"name\":\"钢轨折断\"}]"));
        node(tree, "线路风险").performClick();
        shows(tree, 3);
        // The third-level node must land at position 2, right under 线路风险, which shows the second
        // expansion was placed under the node that was clicked.
        assertEquals(2, tree.getChildAdapterPosition(node(tree, "钢轨折断")));
    }

    @Test
    public void backWithNoProblemTypePickedLeavesTheTree() throws Exception {
        server.reply("getCheckItemList", ok("[{\"id\":3,\"name\":\"工务设备\"}]"));
        CheckItemTreeForProblemTypeActivity activity = start(CheckItemTreeForProblemTypeActivity.class,
                new Intent().putExtra("workUnit", "{\"type3\":\"T3\"}"));
        request("getCheckItemList");
        shows((RecyclerView) activity.findViewById(R.id.rv), 1);
        // Back is pressed and released with nothing picked, and the screen must finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
