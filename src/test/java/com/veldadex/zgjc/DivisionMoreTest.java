/*
 * Checks two personal division screens. The first lists refined quotas, turns coded fields into
 * labels in each row, and passes a row's data to a detail screen, which the test builds from the
 * started intent. The second requests the managed-department list twice, once per type. It draws
 * the reply and moves its pager when the guarantee tab is clicked.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.GuaranteeActivity;
import com.veldadex.zgjc.activity.PersonalWorkingIdexDetailActivity;
import com.veldadex.zgjc.activity.PersonalWorkingIndexDetailMoreActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubs.server.StandInServer;

/** My refined quotas with their detail; my main and guaranteed departments. */
@RunWith(RobolectricTestRunner.class)
public class DivisionMoreTest extends ZgjcTestSupport {

    @Test
    public void refinedQuotaOpensDetail() throws Exception {
        // checkWay 2 and an empty months are the coded values under test. The row must turn them
        // into the labels asserted below.
        server.reply("getPersonalDivisionRefinementQuotaList", ok("[{\"checkItemName\":\"道岔检查\",\"checkWay\":2,\"months\":\"\","
                + "\"number\":4,\"checkAddressName\":\"成都东站\",\"checkRiskName\":\"道岔失格\",\"monitorType\":\"视频\"}]"));
        PersonalWorkingIdexDetailActivity activity = start(PersonalWorkingIdexDetailActivity.class);
        // The quota list is requested with the fixed idCard.
        assertEquals("110101198001010011", request("getPersonalDivisionRefinementQuotaList").sql.getString("idCard"));
        View row = row((ListView) activity.findViewById(R.id.lv_idex_detail), "道岔检查");
        assertEquals("检测类型：添乘检查", ((TextView) row.findViewById(R.id.tv_check_type)).getText().toString());
        assertEquals("执行月份：长期", ((TextView) row.findViewById(R.id.tv_month)).getText().toString());
        row.findViewById(R.id.tv_detail).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(PersonalWorkingIndexDetailMoreActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent is only recorded, not launched, so the detail activity is built from
        // it here. This checks what the intent carries.
        PersonalWorkingIndexDetailMoreActivity more = Robolectric.buildActivity(PersonalWorkingIndexDetailMoreActivity.class, detail).setup().get();
        assertEquals("成都东站", ((TextView) more.findViewById(R.id.tv_check_place)).getText().toString());
        assertEquals("添乘检查", ((TextView) more.findViewById(R.id.tv_check_way)).getText().toString());
        // The number 4 from the row is shown as the text "4".
        assertEquals("4", ((TextView) more.findViewById(R.id.tv_check_number)).getText().toString());
    }

    @Test
    public void mainAndGuaranteedDepartments() throws Exception {
        server.reply("getPersonalDivisionManageDepartmentList", ok("[{\"departmentName\":\"成都东车间\"}]"));
        GuaranteeActivity activity = start(GuaranteeActivity.class);
        // Both requests leave off the main thread, so the test waits until two have arrived.
        waitUntil(() -> server.requests("getPersonalDivisionManageDepartmentList").size() == 2);
        Set<String> types = new HashSet<String>();
        for (StandInServer.Request request : server.requests("getPersonalDivisionManageDepartmentList")) {
            types.add(request.sql.getString("type"));
            assertEquals("110101198001010011", request.sql.getString("idCard"));
        }
        // One request per type, 1 and 2, each answered by the same queued reply.
        assertTrue(types.toString(), types.contains("1") && types.contains("2"));
        // Polls the window until the reply's department name is drawn.
        waitForText(activity.getWindow().getDecorView(), "成都东车间");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
        activity.findViewById(R.id.granteeView).performClick();
        idle();
        // Clicking the guarantee tab moves the pager to its second page, index 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
