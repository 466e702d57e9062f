/*
 * Walks each list screen to its detail the way a user would. The test answers the server calls,
 * taps the row or a control inside it, and then starts the exact intent the list started. This way
 * the detail sees only the extras the list put in. Fields are read back through text. The check
 * record chain goes one level further into its found problems and their detail. The last test
 * edits an added problem, checks both the refusal of an empty requirement and the saved list, and
 * then feeds the detail's result back into the list.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.CheckInforQueryActivity;
import com.veldadex.zgjc.activity.CheckInforQueryDetailsActivity;
import com.veldadex.zgjc.activity.CheckProblemCancelActivity;
import com.veldadex.zgjc.activity.CheckProblemFindCancelDetailsActivity;
import com.veldadex.zgjc.activity.CheckProblemFindCancelNewActivity;
import com.veldadex.zgjc.activity.CheckProblemFindQueryActivity;
import com.veldadex.zgjc.activity.CheckProblemFindQueryDetailsActivity;
import com.veldadex.zgjc.activity.DetailProblemActivity;
import com.veldadex.zgjc.activity.HListActivity;
import com.veldadex.zgjc.activity.PersonalResumptionActivity;
import com.veldadex.zgjc.activity.ProblemFindQueryActivity;
import com.veldadex.zgjc.activity.ProblemFindQueryDetailsActivity;
import com.veldadex.zgjc.activity.ProblemStatusActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.ResumptionDetailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail screens of check records, problems awaiting close-out, my reports, duty-performance scores and added problems, each opened by its list with the extras the list hands on. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest extends ZgjcTestSupport {

    /**
     * Works for any TextView, including EditText; any other kind of view under that id fails the
     * cast.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checkRecordShowsItsFoundProblems() throws Exception {
        server.reply("checkInfoSearch", ok("{\"list\":[{\"id\":81,\"status\":1,\"checkPersonNames\":\"张检查\","
                + "\"checkAddressNames\":\"成都东站\",\"problemNumber\":1,\"checkItemNames\":\"道岔\",\"checkWay\":1,"
                + "\"isGaotie\":0,\"isDongche\":0,\"isKeche\":0,\"isGenban\":0}]}"))
                .reply("getCheckType", ok("[]"))
                .reply("checkProblemSearch", ok("[{\"id\":101,\"checkItemName\":\"线路\",\"level\":\"A\",\"description\":\"尖轨爬行\","
                        + "\"executeDepartmentName\":\"成都工务段\",\"isLibraryInnerProblem\":0,"
                        + "\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0}]"));
        CheckInforQueryActivity list = start(CheckInforQueryActivity.class);
        row((ListView) list.findViewById(R.id.xlistview_key_item), "成都东站").performClick();
        // The detail is launched with the intent the list started, so what it shows depends on the
        // extras the list passed.
        CheckInforQueryDetailsActivity details = start(CheckInforQueryDetailsActivity.class, nextStarted(list));
        assertEquals("成都东站", text(details, R.id.et_check_place));
        // problemNumber 1 from the record is shown as the text "1".
        assertEquals("1", text(details, R.id.et_problem_number));
        details.findViewById(R.id.ib_query_problem).performClick();
        Intent problems = nextStarted(details);
        // The record's id 81 is handed on as checkInfoId, and the problem list must then query
        // with that same id.
        assertEquals(81, problems.getIntExtra("checkInfoId", -1));
        CheckProblemFindQueryActivity problemList = start(CheckProblemFindQueryActivity.class, problems);
        assertEquals(81, request("checkProblemSearch").sql.getInt("checkInfoId"));
        row((ListView) problemList.findViewById(R.id.problem_infor_list_query), "尖轨爬行").performClick();
        Intent problem = nextStarted(problemList);
        assertEquals(CheckProblemFindQueryDetailsActivity.class.getName(), problem.getComponent().getClassName());
        CheckProblemFindQueryDetailsActivity detail = start(CheckProblemFindQueryDetailsActivity.class, problem);
        assertEquals("尖轨爬行", text(detail, R.id.et_problem_dis));
        assertEquals("成都工务段", text(detail, R.id.et_workable_depart));
        // isLibraryInnerProblem 0 is shown as the negative answer text.
        assertEquals("否", text(detail, R.id.et_inside_problem));
    }

    @Test
    public void problemAwaitingCloseOutShowsDetailThenCloseOut() throws Exception {
        server.reply("getCheckProblemSolveListByIdCard", ok("[{\"id\":44,\"description\":\"轨距超限\",\"rectifyDate\":\"2024-05-20\","
                + "\"executeDepartmentName\":\"成都工务段\",\"isLibraryInnerProblem\":1,\"problemPoint\":\"轨距\","
                + "\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0}]"));
        CheckProblemFindCancelNewActivity list = start(CheckProblemFindCancelNewActivity.class);
        // This list opens its detail from the row's inner tv_linearLayout, not from a click on the
        // row itself.
        row((ListView) list.findViewById(R.id.xlistview_key_item), "轨距超限").findViewById(R.id.tv_linearLayout).performClick();
        Intent intent = nextStarted(list);
        assertEquals(CheckProblemFindCancelDetailsActivity.class.getName(), intent.getComponent().getClassName());
        CheckProblemFindCancelDetailsActivity detail = start(CheckProblemFindCancelDetailsActivity.class, intent);
        assertEquals("轨距超限", text(detail, R.id.et_problem_dis));
        assertEquals("2024-05-20", text(detail, R.id.et_rectify_time));
        assertEquals("轨距", text(detail, R.id.et_problem_point));
        detail.findViewById(R.id.bt_problem_cancel).performClick();
        assertEquals(CheckProblemCancelActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void myReportShowsDetailAndProcessingLog() throws Exception {
        // In this answer every report field is a string, including the id and status.
        server.reply("getDepartmentTree", ok("[]")).reply("getEmployeeSafetyInfoList", ok("{\"totalSize\":1,\"list\":[{\"id\":\"61\","
                + "\"submitTime\":\"2024-05-06 09:10\",\"idCard\":\"110101198001010011\",\"dateTime\":\"2024-05-06 08:30\",\"status\":\"1\","
                + "\"personName\":\"张检查\",\"allName\":\"工务段\",\"versionType\":\"2\",\"type\":\"1\","
                + "\"categoryName\":\"线路设备\",\"address\":\"K12+300\",\"description\":\"扣件缺失\"}]}"))
                .reply("getEmployeeSafetyInfoLog", ok("[{\"id\":\"1\",\"createTime\":\"2024-05-06 10:00\",\"personName\":\"王主任\","
                        + "\"opinion\":\"已派人处理\",\"taskName\":\"车间处理\",\"result\":\"同意\"}]"));
        HListActivity list = start(HListActivity.class);
        View row = row((ListView) list.findViewById(R.id.scroll_list), "扣件缺失");
        // Two controls in the same row open different screens: item_data12 opens the report
        // detail, and item_data1 opens its processing log.
        row.findViewById(R.id.item_data12).performClick();
        DetailProblemActivity detail = start(DetailProblemActivity.class, nextStarted(list));
        assertEquals("扣件缺失", text(detail, R.id.detail_problem_questionDiscriptionEditText));
        assertEquals("K12+300", text(detail, R.id.detail_problem_findPlace_id));

        // The row found earlier is tapped again. The list's next started intent is then the log
        // screen.
        row.findViewById(R.id.item_data1).performClick();
        Intent log = nextStarted(list);
        assertEquals(ProblemStatusActivity.class.getName(), log.getComponent().getClassName());
        ProblemStatusActivity status = start(ProblemStatusActivity.class, log);
        // The log is requested by the report's id, passed on as the string "61".
        assertEquals("61", request("getEmployeeSafetyInfoLog").sql.getString("employeeSafetyInfoId"));
        // The log arrives asynchronously, so the test waits for its opinion text before checking
        // the other log field.
        waitForText(status.getWindow().getDecorView(), "已派人处理");
        assertNotNull(findText(status.getWindow().getDecorView(), "王主任"));
    }

    @Test
    public void scoreRowOpensItsDetail() throws Exception {
        // checkType 2 and cheWuType 2 are codes, and the row and detail must show labels for them,
        // not the numbers.
        server.reply("getCheckEvaluateInfoList", ok("{\"list\":[{\"code\":\"JC-12\",\"codeAddition\":\"3\",\"checkType\":2,"
                + "\"evaluateWay\":1,\"cheWuType\":2,\"allName\":\"成都车务段\",\"evaluateContent\":\"检查不到位\"}]}"));
        PersonalResumptionActivity list = start(PersonalResumptionActivity.class);
        View row = row((ListView) list.findViewById(R.id.xlistview_resumption), "JC-12");
        // The row shows the check type label prefixed by its field name.
        assertEquals("检查类型：站段检查", ((TextView) row.findViewById(R.id.tv_check_item_name)).getText().toString());
        row.findViewById(R.id.tv_detail).performClick();
        Intent intent = nextStarted(list);
        assertEquals(ResumptionDetailActivity.class.getName(), intent.getComponent().getClassName());
        ResumptionDetailActivity detail = start(ResumptionDetailActivity.class, intent);
        assertEquals("站段检查", text(detail, R.id.tv_check_type));
        assertEquals("客", text(detail, R.id.tv_chewu_type));
        assertEquals("检查不到位", text(detail, R.id.tv_evaluate_content));
    }

    @Test
    public void addedProblemIsEditedInItsDetail() throws Exception {
        // A template whose description is filled through %s, so the two problems differ only in
        // their description.
        String problem = "{\"description\":\"%s\",\"executeDepartmentName\":\"成都工务段\",\"checkItemName\":\"线路\",\"level\":\"A\","
                + "\"rectifyDate\":\"2099-06-30\",\"problemClassifyName\":\"设备\",\"problemDivideNames\":\"其他\",\"requirements\":\"限期整改\","
                + "\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0,\"isLibraryInnerProblem\":0,"
                + "\"workUnit\":{\"departmentId\":\"W1\",\"allName\":\"成都工务段\",\"type2\":\"T2\"}}";
        ProblemFindQueryActivity list = start(ProblemFindQueryActivity.class, new Intent().putExtra("checkItemIds", "3")
                .putExtra("checkProblemList", "[" + String.format(problem, "灭火器过期") + "," + String.format(problem, "台账缺页") + "]"));
        row((ListView) list.findViewById(R.id.problem_infor_list_query), "台账缺页").performClick();
        Intent intent = nextStarted(list);
        ProblemFindQueryDetailsActivity detail = start(ProblemFindQueryDetailsActivity.class, intent);
        assertEquals("台账缺页", text(detail, R.id.et_problem_dis));
        EditText requirement = (EditText) detail.findViewById(R.id.et_rectify_request);
        // An empty rectify requirement must be refused with a toast, and nothing is returned at
        // that point.
        requirement.setText("");
        detail.findViewById(R.id.bt_problem).performClick();
        assertEquals("请确定整改要求", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        requirement.setText("三日内补齐");
        ((EditText) detail.findViewById(R.id.et_problem_dis)).setText("台账缺三页");
        detail.findViewById(R.id.bt_problem).performClick();
        // Saving asks for confirmation in a dialog. Confirming it is what produces the result read
        // below.
        confirmSweetDialog();
        // The detail returns the whole list, not only the edited entry: entry 0 is unchanged and
        // entry 1 holds the edits.
        JSONArray edited = new JSONArray(shadowOf(detail).getResultIntent().getStringExtra("result"));
        assertEquals("灭火器过期", edited.getJSONObject(0).getString("description"));
        assertEquals("台账缺三页", edited.getJSONObject(1).getString("description"));
        assertEquals("三日内补齐", edited.getJSONObject(1).getString("requirements"));
        // Passing the detail's own result to the list plays the return from the detail, after
        // which the list must show the new description.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        row((ListView) list.findViewById(R.id.problem_infor_list_query), "台账缺三页");
    }
}
