/*
 * Checks the three library lists of a department, the detail screens their rows open, and how two
 * lists behave when a reply has no success field. openEntry serves one entry and starts the list
 * with department W1 and hierarchy 3. It taps the entry's title and starts the requested detail
 * screen from the same intent. startAskedAfterALoadMoreWithoutSuccess calls the list's load-more
 * listener directly, once against a failed reply and once against an answered one. It returns the
 * start offset of the last request.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.GetImportantProblemActivity;
import com.veldadex.zgjc.activity.GetSafetyPerilLibActivity;
import com.veldadex.zgjc.activity.GetSafetyRiskLibActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SafetyImportantProblemDetailActivity;
import com.veldadex.zgjc.activity.SafetyPerilLibDetailActivity;
import com.veldadex.zgjc.activity.SafetyRiskLibDetailActivity;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.utils.SystemConstant;
import com.dorvarel.xlistview.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Picker P10: the important-problem, peril and risk libraries of a department; a tapped entry opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBrowseTest extends ZgjcTestSupport {

    /** Opens the library for department W1, taps the entry's title and opens the detail screen it starts. */
    private <T extends Activity> T openEntry(Class<? extends Activity> library, String methodCode, String entry, String title,
                                             Class<T> detail) throws Exception {
        // The entry is wrapped in a one-item array under the list key, the reply shape each
        // library list reads here.
        server.reply(methodCode, ok("{\"list\":[" + entry + "]}"));
        Activity list = start(library, new Intent().putExtra("departmentId", "W1").putExtra("hierarchy", 3));
        StandInServer.Request request = request(methodCode);
        // The libraries name the department parameter differently, departmentId or
        // responsibilityDeptId, so whichever one is present must be W1.
        assertEquals("W1", request.sql.has("departmentId") ? request.sql.getString("departmentId") : request.sql.getString("responsibilityDeptId"));
        // The click goes to the title view inside the row, not to the row itself.
        row((ListView) list.findViewById(R.id.xlistview_safety_peri_lib), title).findViewById(R.id.tv_risk_title).performClick();
        Intent intent = nextStarted(list);
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        // The detail is started from the captured intent, so it gets exactly the extras the list
        // passed.
        return start(detail, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void importantProblemDetail() throws Exception {
        SafetyImportantProblemDetailActivity detail = openEntry(GetImportantProblemActivity.class, "getImportantProblemList",
                "{\"id\":5,\"problemPoint\":\"道岔尖轨不密贴\",\"description\":\"夜间检查发现\",\"status\":1,\"isRedLine\":1,\"isAssess\":0,\"isRevise\":0,"
                        + "\"isAnalysis\":0,\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0}",
                "道岔尖轨不密贴", SafetyImportantProblemDetailActivity.class);
        assertEquals("道岔尖轨不密贴", text(detail, R.id.text_problem_point_important_problem));
    }

    @Test
    public void perilDetail() throws Exception {
        SafetyPerilLibDetailActivity detail = openEntry(GetSafetyPerilLibActivity.class, "getSafetyPerilLibList",
                "{\"id\":6,\"title\":\"桥梁护栏锈蚀\",\"content\":\"三号桥\",\"hierarchy\":3,\"source\":1,\"type\":2}",
                "桥梁护栏锈蚀", SafetyPerilLibDetailActivity.class);
        assertEquals("桥梁护栏锈蚀", text(detail, R.id.text_risk_title));
        // hierarchy 3 in the entry must be shown as the label asserted here.
        assertEquals("站段", text(detail, R.id.text_risk_hierarhy));
    }

    @Test
    public void riskDetailIsFetchedForTheEntry() throws Exception {
        // This reply is queued before the list opens because the detail screen asks for it with
        // the entry's riskId, 8.
        server.reply("getRiskLibDetail", ok("{\"riskName\":\"列车脱轨\",\"riskLevel\":2,\"hierarchy\":4,\"riskTypeName\":\"线路,线路\",\"riskConsequenceNames\":\"脱轨\","
                + "\"checkPlanChejianNumber\":3,\"checkPlanChejianCompleteNumber\":1}"));
        SafetyRiskLibDetailActivity detail = openEntry(GetSafetyRiskLibActivity.class, "getRiskLibList",
                "{\"riskId\":8,\"riskName\":\"列车脱轨\",\"problemPoint\":\"轨道几何超限\",\"riskLevel\":2,\"hierarchy\":4,\"departmentId\":\"W1\"}",
                "列车脱轨", SafetyRiskLibDetailActivity.class);
        StandInServer.Request request = request("getRiskLibDetail");
        assertEquals(8, request.sql.getInt("riskId"));
        // The plan line is built from checkPlanChejianNumber 3 and checkPlanChejianCompleteNumber
        // 1 and appears only after the detail reply, hence the wait.
        waitForText(detail.getWindow().getDecorView(), "车间3人，完成1人。");
        assertEquals("列车脱轨", text(detail, R.id.text_safety_risk_name));
        // riskTypeName holds the same name twice, separated by a comma, and the screen shows it
        // once.
        assertEquals("线路", text(detail, R.id.text_safety_risk_classify));
    }

    /** A reply without "success" is no login: the session stays and the library stays open with the reply's msg. */
    @Test
    public void aReplyWithoutSuccessKeepsTheSessionAndTheLibrary() throws Exception {
        // The current person is kept so that identity can show the session object was not
        // replaced.
        Person person = SystemConstant.person;
        server.reply("getImportantProblemList", "{\"msg\":\"查询失败\"}");
        final Activity list = start(GetImportantProblemActivity.class, new Intent().putExtra("departmentId", "W1").putExtra("hierarchy", 3));
        request("getImportantProblemList");
        // Waits for either outcome, finishing or a toast, so the assertions below tell which one
        // happened.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertSame(person, SystemConstant.person);
        assertFalse(list.isFinishing());
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the library, has a load-more answered without "success", loads more again and returns the start then asked for. */
    private <T extends Activity & XListView.IXListViewListener> int startAskedAfterALoadMoreWithoutSuccess(Class<T> library, final String methodCode)
            throws Exception {
        // First load: an empty list answered with success.
        server.reply(methodCode, ok("{\"list\":[]}"));
        T list = start(library, new Intent().putExtra("departmentId", "W1").putExtra("hierarchy", 3));
        request(methodCode);
        // Clears earlier toasts so the wait below matches only the toast from the load-more.
        ShadowToast.reset();
        // A reply with only a msg, for the second request, which is the first load-more.
        server.reply(methodCode, "{\"msg\":\"查询失败\"}");
        list.onLoadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "查询失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        server.reply(methodCode, ok("{\"list\":[]}"));
        list.onLoadMore();
        // The retried load-more is the third request, and the method waits for it by counting
        // requests.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests(methodCode).size() == 3;
            }
        });
        // The start comes from the third request; 20 is the page after the first one, the same
        // page the failed load-more was for.
        return request(methodCode).sql.getInt("start");
    }

    /** A load-more answered without "success" does not skip a page: rows 21-40 are asked for again, in both libraries. */
    @Test
    public void aLoadMoreWithoutSuccessAsksForTheSamePageAgain() throws Exception {
        assertEquals(20, startAskedAfterALoadMoreWithoutSuccess(GetSafetyRiskLibActivity.class, "getRiskLibList"));
        assertEquals(20, startAskedAfterALoadMoreWithoutSuccess(GetSafetyPerilLibActivity.class, "getSafetyPerilLibList"));
    }
}
