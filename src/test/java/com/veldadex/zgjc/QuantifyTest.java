/*
 * Checks the quantified-plan screens against per-call server answers. The completion screen fills
 * a planned count and a met count from the quota list, the base-quota screen fills two fields from
 * one object, and the detail list loads its quotas page by page. Fields are filled after replies
 * arrive, so the first two tests poll until a field is non-empty before asserting.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.zgjc.activity.PersonBaseQuantizationActivity;
import com.veldadex.zgjc.activity.PersonalCompleteQueryActivity;
import com.veldadex.zgjc.activity.PersonalDetailsQuantifyQueryActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** My quantified plan completion (planned vs met plans) and my base quotas. */
@RunWith(RobolectricTestRunner.class)
public class QuantifyTest extends ZgjcTestSupport {

    @Test
    public void planCompletionCountsOnlyPlansMetInNumberAndTime() throws Exception {
        // Three plans give a planned count of 3, but only the first is met: 2 of 2 in number and
        // 2.0 against 1.5 in time. The second meets number (3 of 2) but not time (1.0 against
        // 1.5), and the third has no completeNumber. So the met count is 1.
        server.reply("getRealTimeQuantifyAssessByIdCard", ok("{}"))
                .reply("getQuantizationRefinementQuotaList", ok("["
                        + "{\"numberTotal\":2,\"completeNumber\":2,\"monitorTimeTotal\":1.5,\"monitorCompleteTime\":2.0},"
                        + "{\"numberTotal\":2,\"completeNumber\":3,\"monitorTimeTotal\":1.5,\"monitorCompleteTime\":1.0},"
                        + "{\"numberTotal\":1,\"monitorTimeTotal\":0}]"));
        final PersonalCompleteQueryActivity activity = start(PersonalCompleteQueryActivity.class);
        // The quota list is requested for the fixed id card that these tests run under.
        assertEquals("110101198001010011", request("getQuantizationRefinementQuotaList").sql.getString("idCard"));
        final EditText planned = (EditText) activity.findViewById(R.id.et_details_quantify);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return planned.getText().length() > 0;
            }
        });
        assertEquals("3", planned.getText().toString());
        assertEquals("1", ((EditText) activity.findViewById(R.id.et_details_quantify_real)).getText().toString());
        // Tapping the planned-count field opens the per-plan detail list.
        planned.performClick();
        assertEquals(PersonalDetailsQuantifyQueryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void baseQuotas() throws Exception {
        server.reply("getPersonalDivisionBaseQuota", ok("{\"checkTimes\":8,\"problemNumber\":4}"));
        PersonBaseQuantizationActivity activity = start(PersonBaseQuantizationActivity.class);
        assertEquals("110101198001010011", request("getPersonalDivisionBaseQuota").sql.getString("idCard"));
        final EditText checkTimes = (EditText) activity.findViewById(R.id.et_check_times);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return checkTimes.getText().length() > 0;
            }
        });
        assertEquals("8", checkTimes.getText().toString());
        assertEquals("4", ((EditText) activity.findViewById(R.id.et_check_problem_times)).getText().toString());
    }

    @Test
    public void loadingMoreQuotasAsksForTheNextPageAndKeepsTheFirst() throws Exception {
        server.reply("getQuantizationRefinementQuotaList", ok("[{\"checkItemName\":\"道口\",\"checkWay\":1}]"));
        // Built through a controller that the test keeps, so the activity can be destroyed at the
        // end.
        ActivityController<PersonalDetailsQuantifyQueryActivity> controller = Robolectric.buildActivity(PersonalDetailsQuantifyQueryActivity.class).setup();
        PersonalDetailsQuantifyQueryActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.xlistview_key_item);
        row(list, "检查项目：道口");
        // The next page is answered with a different row, so the two loads can be told apart in
        // the list.
        server.reply("getQuantizationRefinementQuotaList", ok("[{\"checkItemName\":\"站台\",\"checkWay\":2}]"));
        activity.onLoadMore();
        row(list, "检查项目：站台");
        // The second request asks from offset 20 even though only one row came back, so the offset
        // moves by a page size, not by the number of rows received.
        assertEquals(20, server.requests("getQuantizationRefinementQuotaList").get(1).sql.getInt("start"));
        // The first row is still there exactly once, so loading more adds to the list instead of
        // reloading it.
        assertEquals(1, rows(list, "检查项目：道口"));
        controller.destroy();
    }
}
