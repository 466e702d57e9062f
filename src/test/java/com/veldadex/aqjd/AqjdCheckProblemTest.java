/*
 * Exercises the close-out side of check problems. One stubbed problem, id 51, is listed for the
 * user, and its row links lead to its rectifications by department and to the close-out form.
 * Rejecting the problem sends its id, the chosen way, every department loaded for it, and the
 * typed opinion. A separate test reads the quantified assessment page and its per-quota details.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.veldadex.aqjd.activity.CheckProblemCancel4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemFindCancelDetailsActivity;
import com.veldadex.aqjd.activity.CheckProblemFindCancelNew4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemFindRectify4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalCompleteQuery4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalDetailsQuantifyQuery4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Problems waiting for my close-out and their rectifications, closing out or rejecting one, my quantified assessment. */
@RunWith(RobolectricTestRunner.class)
public class AqjdCheckProblemTest extends AqjdScreenTestBase {

    /**
     * A single library-inner problem, id 51, shared by the first two tests. Its row is found by
     * the description 栏杆失灵.
     */
    private static final String PROBLEMS = ok("[{\"id\":51,\"checkItemName\":\"道口\",\"description\":\"栏杆失灵\",\"level\":\"A\","
            + "\"isLibraryInnerProblem\":1,\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0}]");

    /**
     * Waits for the list to show the problem's row, found by its label and description, and
     * returns that row.
     */
    private View problem(CheckProblemFindCancelNew4AqjdActivity list) throws Exception {
        return row((ListView) list.findViewById(R.id.xlistview_key_item), "问题描述：栏杆失灵");
    }

    @Test
    public void aProblemWaitingForCloseOutShowsItsRectificationByDepartment() throws Exception {
        cadre();
        server.reply("getCheckProblemSolveListByIdCard", PROBLEMS);
        server.reply("getCheckProblemRectifyList", ok("[{\"allName\":\"示例工务车间\",\"status\":2,\"responsibilityPersonNames\":\"周六\",\"rectifyTime\":\"2026-12-12\"}]"));
        CheckProblemFindCancelNew4AqjdActivity list = open(CheckProblemFindCancelNew4AqjdActivity.class);
        // The rectify link inside the row, not the row itself, opens the rectification screen.
        problem(list).findViewById(R.id.tv_problem_rectify).performClick();
        // The list query carries the idCard expected for the logged-in cadre.
        assertEquals("510100198001010011", sent("getCheckProblemSolveListByIdCard").sql.getString("idCard"));
        CheckProblemFindRectify4AqjdActivity rectify = open(CheckProblemFindRectify4AqjdActivity.class, started(list), true);
        // The rectification screen asks for the problem's id as the string "51".
        assertEquals("51", sent("getCheckProblemRectifyList").sql.getString("checkProblemId"));
        View department = row((ListView) rectify.findViewById(R.id.problem_infor_list_query), "责任部门：示例工务车间");
        // The department row must also show its responsible person, so findText must find that
        // text inside the row.
        assertTrue(findText(department, "责任人：周六") != null);
    }

    @Test
    public void aRejectedProblemGoesBackToItsDepartmentsWithTheOpinion() throws Exception {
        cadre();
        server.reply("getCheckProblemSolveListByIdCard", PROBLEMS);
        server.reply("getDepartmentByCheckProblemId", ok("[{\"departmentId\":\"D200\",\"allName\":\"示例工务车间\"},{\"departmentId\":\"D300\",\"allName\":\"示例电务车间\"}]"));
        server.reply("solveCheckProblem", "{\"success\":true,\"msg\":\"操作成功\"}");
        CheckProblemFindCancelNew4AqjdActivity list = open(CheckProblemFindCancelNew4AqjdActivity.class);
        // The row's cancel link opens the detail screen, and that screen's own cancel button opens
        // the close-out form.
        problem(list).findViewById(R.id.tv_problem_cancel).performClick();
        CheckProblemFindCancelDetailsActivity details = open(CheckProblemFindCancelDetailsActivity.class, started(list), true);
        details.findViewById(R.id.bt_problem_cancel).performClick();
        CheckProblemCancel4AqjdActivity cancel = open(CheckProblemCancel4AqjdActivity.class, started(details), true);
        // The close-out form loads the departments tied to the problem as soon as it opens.
        assertEquals("51", sent("getDepartmentByCheckProblemId").sql.getString("checkProblemId"));

        ((Spinner) cancel.findViewById(R.id.sp_problem_cancel_way)).setSelection(2);
        // With way position 2 selected, pressing the button without an opinion only toasts and
        // sends nothing.
        cancel.findViewById(R.id.bt_problem_cancel).performClick();
        assertEquals("请输入驳回意见", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.et_problem_opinion)).setText("整改照片不清");
        cancel.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("solveCheckProblem").sql;
        assertEquals(51, sql.getInt("checkProblemId"));
        // Way position 2 is sent as isPass "3".
        assertEquals("3", sql.getString("isPass"));
        // Every loaded department is sent, joined with commas in reply order: D200 then D300.
        assertEquals("D200,D300", sql.getString("departmentIds"));
        assertEquals("整改照片不清", sql.getString("opinion"));
    }

    @Test
    public void myAssessmentComparesPlanWithRealityAndCountsOnlyMetQuotas() throws Exception {
        cadre();
        // The plan reply holds the minimum quality grades: 3 planned and 2 achieved.
        server.reply("getRealTimeQuantifyAssessByIdCard", ok("{\"quantifyMinQualityGrades\":\"3\",\"realityMinQualityGrades\":\"2\"}"));
        // Two quotas. The first is met, with 2 of 2 done and 1.5 monitoring hours against 1.0. The
        // second is short, with 1 of 3 done.
        server.reply("getQuantizationRefinementQuotaList", ok("["
                + "{\"checkItemName\":\"道口\",\"checkWay\":1,\"year\":2026,\"month\":12,\"numberTotal\":2,\"completeNumber\":2,\"monitorTimeTotal\":1.0,\"monitorCompleteTime\":1.5},"
                + "{\"checkItemName\":\"站台\",\"checkWay\":2,\"year\":2026,\"month\":12,\"numberTotal\":3,\"completeNumber\":1,\"monitorTimeTotal\":0.0}]"));
        final PersonalCompleteQuery4AqjdActivity page = open(PersonalCompleteQuery4AqjdActivity.class);
        final EditText planned = (EditText) page.findViewById(R.id.et_details_quantify);
        // The fields fill from separate replies, so the test waits until both the quota count and
        // the achieved grades show 2.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(planned.getText().toString())
                        && "2".equals(((EditText) page.findViewById(R.id.et_min_quality_grades_real)).getText().toString());
            }
        });
        // The test expects only the met quota to count, so the achieved count is 1 while the
        // planned count is 2 rows.
        assertEquals("1", ((EditText) page.findViewById(R.id.et_details_quantify_real)).getText().toString());
        // The planned grades field shows quantifyMinQualityGrades, 3.
        assertEquals("3", ((EditText) page.findViewById(R.id.et_min_quality_grades)).getText().toString());
        assertEquals("510100198001010011", sent("getRealTimeQuantifyAssessByIdCard").sql.getString("idCard"));

        // Clicking the planned quota count opens the per-quota detail list.
        planned.performClick();
        PersonalDetailsQuantifyQuery4AqjdActivity details = open(PersonalDetailsQuantifyQuery4AqjdActivity.class, started(page), true);
        // The unmet quota 站台 still appears in the detail list.
        row((ListView) details.findViewById(R.id.xlistview_key_item), "检查项目：站台");
    }
}
