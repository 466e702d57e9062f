package com.test.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.util.VALIDATEUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** My reported problems, one problem's detail, its status log and its reward log. */
@RunWith(RobolectricTestRunner.class)
public class ProblemQueryTest extends SafetyTestSupport {

    /**
     * The single list row. Its id R1 is what the log screens must send as problemRecordId, and
     * emergencyInfo is what the detail screen must show in its report field.
     */
    private static final String ROW = "{\"id\":\"R1\",\"createTime\":\"2026-12-01 09:00\",\"idCard\":\"110101198001010011\","
            + "\"dateTime\":\"2026-12-01 08:30\",\"status\":\"1\",\"allUnitName\":\"某局工务段\",\"uuidName\":\"u1.jpg\","
            + "\"type\":\"1\",\"mediaType\":\"1\",\"categoryName\":\"线路\",\"category\":\"5\",\"address\":\"二站台\","
            + "\"description\":\"护栏松动\",\"professionType\":\"3\",\"fileName\":\"a.jpg\",\"professionTypeName\":\"工务\","
            + "\"userName\":\"张三\",\"personId\":\"P1\",\"unitId\":\"U1\",\"versionType\":\"1\",\"emergencyInfo\":\"调度 1234 08:40\"}";

    private Activity openList() throws Exception {
        VALIDATEUser.personId = "P1";
        com.widget.util.SystemConstant.person.EM_NAME = "张三"; // signed in: no re-login on resume
        // The reply has to be registered before start, because the list requests its data as soon
        // as it is created.
        server.reply("/WTGL/mobile/getProblemRecordList.do", "{\"list\":[" + ROW + "]}");
        Activity list = start("com.test.list.HListActivity");
        assertEquals("P1", request("/WTGL/mobile/getProblemRecordList.do").param("personId"));
        final ListView rows = (ListView) list.findViewById(R.id.scroll_list);
        // The adapter is filled asynchronously after the reply arrives. Without this wait,
        // column() could find a null adapter or no row 0.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 1);
        return list;
    }

    private static View column(Activity list, int id) {
        ListView rows = (ListView) list.findViewById(R.id.scroll_list);
        // This builds a new row view for position 0 rather than reading the one on screen. Clicks
        // on it still reach the listeners the adapter attaches while building the row.
        View row = rows.getAdapter().getView(0, null, rows);
        return row.findViewById(id);
    }

    @Test
    public void myProblemOpensItsDetail() throws Exception {
        Activity list = openList();
        column(list, R.id.item_data11).performClick();
        Intent detail = nextStarted(list);
        assertEquals("com.gx.select.DetailProblemActivity", detail.getComponent().getClassName());
        // Starting with the captured intent passes the row's extras to the detail screen, which
        // fills its fields from them.
        Activity shown = start("com.gx.select.DetailProblemActivity", detail);
        assertEquals("职工安监紧要安全问题", ((EditText) shown.findViewById(R.id.detail_problem_problem_class_id)).getText().toString());
        assertEquals("调度 1234 08:40", ((EditText) shown.findViewById(R.id.detail_problem_problem_report_id)).getText().toString());
        // isShown is true only if the view and all its ancestors are visible. This proves the
        // urgent report row is actually displayed, not just filled.
        assertTrue(shown.findViewById(R.id.detail_problem_problem_report_id).isShown()); // urgent: its report row shows
        assertEquals("护栏松动", ((EditText) shown.findViewById(R.id.detail_problem_questionDiscriptionEditText)).getText().toString());
    }

    @Test
    public void filtersAreSentWithTheQuery() throws Exception {
        Activity list = openList();
        ((EditText) list.findViewById(R.id.item_problemFindPlace_query)).setText("二站台");
        ((EditText) list.findViewById(R.id.item_start_time_query)).setText("2026-12-01");
        list.findViewById(R.id.item_problem_query).performClick();
        // Launch already sent one list request, so a count of two means the query button triggered
        // a fresh request.
        waitUntil(() -> server.requests("/WTGL/mobile/getProblemRecordList.do").size() == 2);
        StandInServer.Request sent = request("/WTGL/mobile/getProblemRecordList.do");
        assertEquals("二站台", sent.param("address"));
        // The typed date is sent as it was entered, with no reformatting.
        assertEquals("2026-12-01", sent.param("startDate"));
        // A new query restarts paging at the first record.
        assertEquals("0", sent.param("start"));
    }

    @Test
    public void statusColumnShowsTheProblemsLog() throws Exception {
        Activity list = openList();
        column(list, R.id.item_data1).performClick();
        Intent intent = nextStarted(list);
        assertEquals("com.gx.select.ProblemStatusActivity", intent.getComponent().getClassName());
        // Registered after the click but before start, because the status screen fetches the log
        // when it is created.
        server.reply("/WTGL/mobile/getProblemRecordLogList.do", "[{\"id\":\"L1\",\"createTime\":\"2026-12-02 10:00\","
                + "\"remark\":\"已登记\",\"problemRecordId\":\"R1\",\"personId\":\"P9\",\"userName\":\"安监员\","
                + "\"opinion\":\"同意\",\"STATUS\":\"1\",\"unitId\":\"U9\",\"allUnitName\":\"安监室\"}]");
        Activity status = start("com.gx.select.ProblemStatusActivity", intent);
        assertEquals("R1", request("/WTGL/mobile/getProblemRecordLogList.do").param("problemRecordId"));
        // Log rows are added to the dynamic layout after the reply arrives, so the test waits for
        // the text instead of asserting at once.
        waitForText(status.findViewById(R.id.problem_status_dynamic_LinearLayout), "安监员");
    }

    @Test
    public void rewardColumnShowsThePayoutLog() throws Exception {
        Activity list = openList();
        column(list, R.id.item_data2).performClick();
        Intent intent = nextStarted(list);
        assertEquals("com.gx.select.ProcessFlowQueryActivity", intent.getComponent().getClassName());
        server.reply("/WTGL/mobile/getProblemRecordAwardLogList.do", "[{\"id\":\"A1\",\"createTime\":\"2026-12-03 11:00\","
                + "\"remark\":\"奖励50元\",\"problemRecordId\":\"R1\",\"personId\":\"P8\",\"userName\":\"财务员\","
                + "\"opinion\":\"已发放\",\"unitId\":\"U8\",\"allUnitName\":\"财务科\"}]");
        Activity flow = start("com.gx.select.ProcessFlowQueryActivity", intent);
        assertEquals("R1", request("/WTGL/mobile/getProblemRecordAwardLogList.do").param("problemRecordId"));
        // The award log shows the opinion field of each entry.
        waitForText(flow.findViewById(R.id.process_flow_dynamic_LinearLayout), "已发放");
    }
}
