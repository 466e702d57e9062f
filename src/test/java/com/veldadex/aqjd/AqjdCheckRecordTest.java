/*
 * Robolectric tests that drive the inspection-record screens against scripted server replies. The
 * record list is searched, a record opens its details, the details open the problem list, and a
 * problem opens both its detail form and a production-system web page. Each test registers replies
 * with server.reply before it opens the first screen. It then reads back the request fields with
 * sent(...). Each later screen is opened from the intent the previous screen started, so the chain
 * holds only if each click really starts the next activity.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.CheckInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.CheckInforQueryDetails4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemFindQuery4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemFindQueryDetails4AqjdActivity;
import com.veldadex.aqjd.activity.ProductStatusWebView4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My inspection records: query them down to a problem's detail and production-system page, submit a draft. */
@RunWith(RobolectricTestRunner.class)
public class AqjdCheckRecordTest extends AqjdScreenTestBase {

    /**
     * Two records. Id 41 has status 0 and is the one the tests submit. Id 42 has status 1, and its
     * submit icon is expected to be hidden. The tests find rows by their "检查地点：" address text, not
     * by position.
     */
    private static final String RECORDS = ok("{\"list\":["
            + "{\"id\":41,\"status\":0,\"checkWay\":1,\"isGaotie\":0,\"isDongche\":0,\"isKeche\":1,\"isGenban\":0,\"checkPersonNames\":\"张三\",\"startCheckTime\":\"2026-12-01 09:00\",\"endCheckTime\":\"2026-12-01 11:00\","
            + "\"checkAddressNames\":\"示例站\",\"checkItemNames\":\"道岔\",\"problemNumber\":1},"
            + "{\"id\":42,\"status\":1,\"checkWay\":1,\"isGaotie\":0,\"isDongche\":0,\"isKeche\":1,\"isGenban\":0,\"checkPersonNames\":\"张三\",\"checkAddressNames\":\"示例线\",\"problemNumber\":0}]}");

    /**
     * The test looks up the row of record 42, the last one in RECORDS, before it clicks or
     * refreshes. Finding that row shows the whole reply is bound into the list.
     */
    private ListView records(CheckInforQuery4AqjdActivity query) throws Exception {
        ListView list = (ListView) query.findViewById(R.id.xlistview_key_item);
        row(list, "检查地点：示例线");
        return list;
    }

    @Test
    public void aRecordLeadsToItsProblemsAndTheirProductionSystemPage() throws Exception {
        cadre();
        // getCheckType is answered with an empty list. The single problem has productStatus 1,
        // which must render as "处理中" (processing). Its id 77 and its type3 D300 must reappear in
        // the web page URL.
        server.reply("checkInfoSearch", RECORDS);
        server.reply("getCheckType", ok("[]"));
        server.reply("checkProblemSearch", ok("[{\"id\":77,\"description\":\"转辙机缺油\",\"productStatus\":1,"
                + "\"type2\":\"1ACE7D1C80B34456E0539106C00A2E70KSC\",\"type3\":\"D300\",\"isLibraryInnerProblem\":1,\"isSpanDepartment\":0,"
                + "\"isBusinessGuidance\":0,\"isExternal\":0,\"executeDepartmentName\":\"示例电务车间\"}]"));
        CheckInforQuery4AqjdActivity query = open(CheckInforQuery4AqjdActivity.class);
        // The first search carries the signed-in user's id card, so the list is limited to that
        // user's own records.
        assertEquals("510100198001010011", sent("checkInfoSearch").sql.getString("idCard"));
        row(records(query), "检查地点：示例站").performClick();
        // The details screen is built from the intent the list started when record 41's row was
        // clicked.
        CheckInforQueryDetails4AqjdActivity details = open(CheckInforQueryDetails4AqjdActivity.class, started(query), true);
        details.findViewById(R.id.ib_query_problem).performClick();
        CheckProblemFindQuery4AqjdActivity problems = open(CheckProblemFindQuery4AqjdActivity.class, started(details), true);
        // The problem list must ask for the problems of the clicked record (41), not of the other
        // record in the list.
        assertEquals(41, sent("checkProblemSearch").sql.getInt("checkInfoId"));
        View problem = row((ListView) problems.findViewById(R.id.problem_infor_list_query), "转辙机缺油");
        assertTrue(findText(problem, "生产系统状态：处理中") != null);
        // Tapping the status text, not the whole row, starts the web view. Its URL is built from
        // the problem id as checkProblemId (77) and from type3 as departmentId (D300).
        problem.findViewById(R.id.tv_product_status).performClick();
        Intent page = started(problems);
        assertEquals(ProductStatusWebView4AqjdActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("/DWXT/xhproduction/getAjDeviceDefectLab.do?checkProblemId=77&departmentId=D300"));

        // Tapping the rest of the row opens the detail form instead. The form is filled with the
        // problem's description and its executeDepartmentName.
        problem.performClick();
        CheckProblemFindQueryDetails4AqjdActivity detail = open(CheckProblemFindQueryDetails4AqjdActivity.class, started(problems), true);
        assertEquals("转辙机缺油", ((EditText) detail.findViewById(R.id.et_problem_dis)).getText().toString());
        assertEquals("示例电务车间", ((EditText) detail.findViewById(R.id.et_workable_depart)).getText().toString());
    }

    @Test
    public void aProblemWithoutAProductionStatusShowsNoneInAReusedRow() throws Exception {
        cadre();
        // Problem 77 has a production status. Problem 78 has none of productStatus, type2 or
        // type3.
        server.reply("checkProblemSearch", ok("[{\"id\":77,\"description\":\"转辙机缺油\",\"productStatus\":1,"
                + "\"type2\":\"1ACE7D1C80B34456E0539106C00A2E70KSC\",\"type3\":\"D300\"},{\"id\":78,\"description\":\"信号机灯丝断\"}]"));
        CheckProblemFindQuery4AqjdActivity problems = open(CheckProblemFindQuery4AqjdActivity.class, new Intent().putExtra("checkInfoId", 41));
        ListView list = (ListView) problems.findViewById(R.id.problem_infor_list_query);
        // Row 1 (problem 78) is bound into the view already made for problem 77, the way a
        // ListView recycles rows. Any text or click listener left over from 77 would therefore
        // show up here.
        View reused = list.getAdapter().getView(1, row(list, "转辙机缺油"), list);
        TextView status = (TextView) reused.findViewById(R.id.tv_product_status);
        // A missing productStatus must clear the text and leave no click listener, so the row
        // cannot open a web page for 78.
        assertEquals("", status.getText().toString());
        assertFalse(status.hasOnClickListeners());
    }

    @Test
    public void aDraftRecordIsSubmittedFromTheList() throws Exception {
        cadre();
        server.reply("checkInfoSearch", RECORDS);
        // This reply is a raw success object rather than one wrapped by ok().
        server.reply("submitCheckInfo", "{\"success\":true,\"msg\":\"提交成功\"}");
        CheckInforQuery4AqjdActivity query = open(CheckInforQuery4AqjdActivity.class);
        ListView list = records(query);
        // Record 42 (status 1) has its submit icon GONE. Only record 41 (status 0) is offered for
        // submission.
        assertEquals(View.GONE, row(list, "检查地点：示例线").findViewById(R.id.im_submit).getVisibility());
        row(list, "检查地点：示例站").findViewById(R.id.im_submit).performClick();
        // The submit request is sent only once the confirmation is accepted, and it names record
        // 41.
        confirm();
        assertEquals(41, sent("submitCheckInfo").sql.getInt("checkInfoId"));
        // After a successful submit the list is searched a second time. waitFor polls because that
        // request does not arrive at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("checkInfoSearch").size() == 2;
            }
        });
    }

    @Test
    public void aRefreshLaysOutAndAFailedPageIsAskedForAgain() throws Exception {
        cadre();
        server.reply("checkInfoSearch", RECORDS);
        CheckInforQuery4AqjdActivity query = open(CheckInforQuery4AqjdActivity.class);
        ListView list = records(query);
        // onRefresh and onLoadMore are called directly rather than through a pull gesture.
        query.onRefresh();
        // Growing the list by one pixel forces a real layout while the refresh is still waiting
        // for its reply. The rows must still be found afterwards.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1); // a layout pass before the reply
        records(query);

        // A status of 500 with an empty body must surface as the "服务器忙，请稍后..." (server busy, try
        // later) toast.
        server.reply("checkInfoSearch", 500, "");
        query.onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "服务器忙，请稍后...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        server.reply("checkInfoSearch", RECORDS);
        query.onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Four searches in all: the first load, the refresh, the failed load-more and this
                // retry.
                return server.requests("checkInfoSearch").size() == 4;
            }
        });
        // The retry asks again from offset 20, the same page that failed, rather than moving past
        // it.
        assertEquals(20, sent("checkInfoSearch").sql.getInt("start"));
    }
}
