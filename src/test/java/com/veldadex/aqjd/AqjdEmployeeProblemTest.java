/*
 * Covers the employee's safety-problem query list and the screens its rows open: the problem
 * detail and the process log. It also covers the cadre check page reached from the home header.
 * Each test queues replies before the screen that requests them is built, then polls the list
 * through AqjdListSupport, because the list's row count excludes its header. The detail and log
 * screens are built from the intents the row clicks started, which ties each click to the screen
 * it must open.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.Crade4AqjdActivity;
import com.veldadex.aqjd.activity.DetailProblem4AqjdActivity;
import com.veldadex.aqjd.activity.HList4AqjdActivity;
import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemStatus4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Safety problem reports: query, detail and process log; the cadre check page behind the home header. */
@RunWith(RobolectricTestRunner.class)
public class AqjdEmployeeProblemTest extends AqjdTestBase {

    @Test
    public void aReportedProblemOpensItsDetail() throws Exception {
        // Logs in with the employee role and an empty permission object.
        login("职工", "{}");
        // The department tree is answered with an empty array, so only the problem list carries
        // data on this page.
        server.reply("getDepartmentTree", ok("[]"));
        server.reply("getEmployeeSafetyInfoList", ok("{\"totalSize\":1,\"list\":[{\"submitTime\":\"2026-12-01 10:00\","
                + "\"idCard\":\"510100198001010011\",\"dateTime\":\"2026-12-01 09:00\",\"status\":\"0\",\"allName\":\"示例车间\","
                + "\"type\":\"1\",\"id\":\"31\",\"categoryName\":\"一般\",\"address\":\"示例站\",\"description\":\"护栏破损\","
                + "\"personName\":\"王五\",\"versionType\":\"2\"}]}"));
        // setupActivity runs the page through create, start and resume, and the page issues its
        // list request during that.
        HList4AqjdActivity query = Robolectric.setupActivity(HList4AqjdActivity.class);
        final ListView list = (ListView) query.findViewById(R.id.scroll_list);
        // The count is taken through AqjdListSupport.rows, which excludes the list's header, so 1
        // means exactly the one problem in the reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == 1;
            }
        });
        assertEquals("510100198001010011", sent("getEmployeeSafetyInfoList").sql.getString("idCard"));
        // On a row, item_data2 opens the detail page and item_data1 opens the process log, as the
        // two assertions on the started class show.
        AqjdListSupport.row(list, 0).findViewById(R.id.item_data2).performClick();
        Intent detail = started(query);
        assertEquals(DetailProblem4AqjdActivity.class.getName(), detail.getComponent().getClassName());

        DetailProblem4AqjdActivity page = Robolectric.buildActivity(DetailProblem4AqjdActivity.class, detail).setup().get();
        assertEquals("王五", ((EditText) page.findViewById(R.id.detail_problem_problem_username_id)).getText().toString());
        assertEquals("护栏破损", ((EditText) page.findViewById(R.id.detail_problem_questionDiscriptionEditText)).getText().toString());

        // The log reply is queued only now: it must be in place before the status page is built,
        // which sends the log request.
        server.reply("getEmployeeSafetyInfoLog", ok("[{\"id\":\"L1\",\"createTime\":\"2026-12-02 09:00\",\"personName\":\"赵科长\","
                + "\"opinion\":\"已安排整改\",\"taskName\":\"安全科处理\",\"result\":\"通过\"}]"));
        AqjdListSupport.row(list, 0).findViewById(R.id.item_data1).performClick();
        Intent log = started(query);
        assertEquals(ProblemStatus4AqjdActivity.class.getName(), log.getComponent().getClassName());
        final ProblemStatus4AqjdActivity status = Robolectric.buildActivity(ProblemStatus4AqjdActivity.class, log).setup().get();
        // The row's id arrived as the string 31, and it must be sent as the integer
        // employeeSafetyInfoId when the log is requested.
        assertEquals(31, sent("getEmployeeSafetyInfoLog").sql.getInt("employeeSafetyInfoId"));
        // The opinion field does not exist until the log entries are shown, so the test polls for
        // the view itself before reading its text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status.findViewById(R.id.problem_status_problem_opinion_id) != null;
            }
        });
        assertEquals("已安排整改", ((EditText) status.findViewById(R.id.problem_status_problem_opinion_id)).getText().toString());
    }

    @Test
    public void queryingAgainListsTheProblemsFound() throws Exception {
        login("职工", "{}");
        server.reply("getDepartmentTree", ok("[]"));
        server.reply("getEmployeeSafetyInfoList", problem("31", "护栏破损"));
        HList4AqjdActivity query = Robolectric.setupActivity(HList4AqjdActivity.class);
        final ListView list = (ListView) query.findViewById(R.id.scroll_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == 1;
            }
        });
        // The new reply replaces the earlier one, so the second query is answered with problem 32
        // instead of 31.
        server.reply("getEmployeeSafetyInfoList", problem("32", "信号灯不亮"));
        query.findViewById(R.id.item_problem_query).performClick();
        // The row count alone is already 1 from the first query, so the wait also requires the new
        // description before it ends.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == 1 && "信号灯不亮".equals(
                        ((TextView) AqjdListSupport.row(list, 0).findViewById(R.id.item_data12)).getText().toString());
            }
        });
    }

    /**
     * Builds a one-row page of results shaped like the reply in the first test, with totalSize 1,
     * varying only the id and the description.
     */
    private static String problem(String id, String description) {
        return ok("{\"totalSize\":1,\"list\":[{\"submitTime\":\"2026-12-01 10:00\",\"idCard\":\"510100198001010011\","
                + "\"dateTime\":\"2026-12-01 09:00\",\"status\":\"0\",\"allName\":\"示例车间\",\"type\":\"1\",\"id\":\"" + id + "\","
                + "\"categoryName\":\"一般\",\"address\":\"示例站\",\"description\":\"" + description + "\",\"personName\":\"王五\",\"versionType\":\"2\"}]}");
    }

    @Test
    public void theCadreHeaderOpensTheCheckTiles() throws Exception {
        cadre();
        Main4AqjdActivity main = Robolectric.setupActivity(Main4AqjdActivity.class);
        // The header image lives on the first page of the static pagerList, which the main
        // activity has filled during setup.
        Main4AqjdActivity.pagerList.get(0).rootView.findViewById(R.id.iv_home_crade).performClick();
        Intent crade = started(main);
        assertEquals(Crade4AqjdActivity.class.getName(), crade.getComponent().getClassName());
        Crade4AqjdActivity page = Robolectric.buildActivity(Crade4AqjdActivity.class, crade).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.mgv_normal_safe_question);
        // The check page's grid must offer exactly four tiles.
        assertEquals(4, grid.getAdapter().getCount());
    }
}
