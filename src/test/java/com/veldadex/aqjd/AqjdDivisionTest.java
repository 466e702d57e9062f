/*
 * Drives the division-of-work menu and checks each entry it leads to. Every test queues a canned
 * server reply, reaches the target screen through menuItem and then checks two things: the request
 * the page sent, which must carry the logged-in identity card under idCard, and what the page
 * shows. A reply has to be queued before menuItem is called, because the target page is opened
 * straight after it and may send its request at once. Where the page fills in only after the reply
 * is handled, the tests poll with waitFor or waitForText before reading.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.Guarantee4AqjdActivity;
import com.veldadex.aqjd.activity.PersonBaseQuantization4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalDivision4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalWorkingIdexDetail4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalWorkingIndexDetailMore4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.zgjc.activity.CheckProgramsActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The division-of-work menu: base quotas (50), refined quotas (51), check programs (52), managed departments (53). */
@RunWith(RobolectricTestRunner.class)
public class AqjdDivisionTest extends AqjdScreenTestBase {

    /**
     * Logs in as a cadre, opens the menu, clicks the row at position and returns the intent that
     * click started. The tests below use position 1 for base quotas, 2 for refined quotas, 3 for
     * check programs and 4 for departments; AqjdMePageTest uses position 0 for duties.
     */
    private Intent menuItem(int position) throws Exception {
        cadre();
        PersonalDivision4AqjdActivity menu = open(PersonalDivision4AqjdActivity.class);
        ListView list = (ListView) menu.findViewById(R.id.lv_xm);
        // The row view is built fresh, with no convertView, so the click carries a real child. The
        // position is passed as both the position and the id argument.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return started(menu);
    }

    @Test
    public void theBaseQuotasShowTheServersValues() throws Exception {
        server.reply("getPersonalDivisionBaseQuota", ok("{\"checkTimes\":12,\"problemNumber\":8,\"minQualityGrades\":60}"));
        // The reply for this page is already queued, so the page's first request is answered with
        // the three quota values.
        final PersonBaseQuantization4AqjdActivity page = open(PersonBaseQuantization4AqjdActivity.class, menuItem(1), true);
        assertEquals("510100198001010011", sent("getPersonalDivisionBaseQuota").sql.getString("idCard"));
        // Only the first field is polled; once it reads 12 the reply has been applied, so the
        // other two fields can be read directly.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "12".equals(((EditText) page.findViewById(R.id.et_check_times)).getText().toString());
            }
        });
        assertEquals("8", ((EditText) page.findViewById(R.id.et_check_problem_times)).getText().toString());
        assertEquals("60", ((EditText) page.findViewById(R.id.et_min_quantify_score)).getText().toString());
    }

    @Test
    public void aRefinedQuotaShowsItsCheckKindAndOpensItsDetail() throws Exception {
        // One refined quota with checkWay 2 and number 4; the page must turn these into the
        // check-type and amount labels asserted below.
        server.reply("getPersonalDivisionRefinementQuotaList", ok("[{\"checkItemName\":\"道口安全\",\"checkWay\":2,"
                + "\"months\":\"3,6\",\"number\":4,\"checkAddressName\":\"示例道口\"}]"));
        PersonalWorkingIdexDetail4AqjdActivity page = open(PersonalWorkingIdexDetail4AqjdActivity.class, menuItem(2), true);
        View row = row((ListView) page.findViewById(R.id.lv_idex_detail), "道口安全");
        // The numeric checkWay 2 from the reply must show as this label text. Changing how check
        // kinds are mapped to labels breaks this assertion.
        assertEquals("检测类型：添乘检查", ((TextView) row.findViewById(R.id.tv_check_type)).getText().toString());
        assertEquals("基本数量：4", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        row.findViewById(R.id.tv_detail).performClick();
        // The detail page is built from the intent the row's detail click started. It must carry
        // the item name through to its own view.
        PersonalWorkingIndexDetailMore4AqjdActivity more = open(PersonalWorkingIndexDetailMore4AqjdActivity.class, started(page), true);
        assertEquals("道口安全", ((TextView) more.findViewById(R.id.text_check_project)).getText().toString());
    }

    @Test
    public void theCheckProgramsAskWithTheModulesLogin() throws Exception {
        server.reply("getPersonalDivisionCheckProgramList", ok("[{\"checkItemName\":\"消防设施\",\"type\":1}]"));
        CheckProgramsActivity page = open(CheckProgramsActivity.class, menuItem(3), true);
        // The request parameters are read only after the item shows, so the check runs after the
        // page has sent and handled its request.
        waitForText(page.getWindow().getDecorView(), "消防设施");
        assertEquals("510100198001010011", sent("getPersonalDivisionCheckProgramList").sql.getString("idCard"));
    }

    @Test
    public void theManagedAndOverseenDepartmentsAreListedOnTheirTabs() throws Exception {
        server.reply("getPersonalDivisionManageDepartmentList", ok("[{\"departmentName\":\"示例车站\"}]"));
        Guarantee4AqjdActivity page = open(Guarantee4AqjdActivity.class, menuItem(4), true);
        // The page sends one request per tab, so the test waits until two requests are recorded
        // before inspecting them.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("getPersonalDivisionManageDepartmentList").size() == 2;
            }
        });
        int types = 0;
        for (StandInServer.Request request : server.requests("getPersonalDivisionManageDepartmentList")) {
            assertEquals("510100198001010011", request.sql.getString("idCard"));
            // Summing the types checks that one request of each kind was sent. Types 1 and 2 give
            // 3, while two requests of type 1 would give 2 and fail.
            types += request.sql.getInt("type");
        }
        assertEquals("the managed (1) and the overseen (2) departments", 3, types);
        // Both requests get the same canned reply, so every tab fragment must end up showing the
        // same department name.
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            waitForText(tab.getView(), "示例车站");
        }
    }
}
