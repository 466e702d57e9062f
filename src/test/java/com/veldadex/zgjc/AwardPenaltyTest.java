/*
 * Tests the monthly award and deduction pages, which are fragments hosted here in a bare
 * FragmentActivity. queryMay2024 attaches a page, selects 2024 and the fifth month, and clicks
 * query. The tests then check the request, wait for the amounts and click them to open detail
 * screens from the intents the host recorded. Replies are queued in a chain before the page
 * queries, except for the quantify reply, which is queued just before its click.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldadex.zgjc.activity.AwardListActivity;
import com.veldadex.zgjc.activity.ExceedActivity;
import com.veldadex.zgjc.activity.QuantizationActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SafeyAwardActivity;
import com.veldadex.zgjc.fragement.BoundsFragment;
import com.veldadex.zgjc.fragement.PenaltyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubs.server.StandInServer;

/**
 * My monthly awards and deductions for a chosen month, and the detail lists behind an amount.
 * The pages' own host is missing, so they are shown in a plain FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AwardPenaltyTest extends ZgjcTestSupport {
    /**
     * The host of the current test. nextStarted reads the intents that the fragment's clicks start
     * from it.
     */
    private FragmentActivity host;

    /** Shows the page, picks May 2024 and queries it. */
    private View queryMay2024(Fragment page) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View view = page.getView();
        Spinner year = (Spinner) view.findViewById(R.id.sp_year);
        // Scans the year spinner for "2024". If that year is missing, the selection stays at the
        // current year and the year assertion fails.
        for (int i = 0; i < year.getCount(); i++) {
            if (year.getItemAtPosition(i).toString().equals("2024")) {
                year.setSelection(i);
            }
        }
        ((Spinner) view.findViewById(R.id.sp_month)).setSelection(4);
        view.findViewById(R.id.bt_query).performClick();
        return view;
    }

    @Test
    public void theAwardsPageStartsAtTheCurrentYear() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoundsFragment page = new BoundsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Spinner year = (Spinner) page.getView().findViewById(R.id.sp_year);
        // Shows the default year, taken from the device calendar.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year.getSelectedItem().toString());
    }

    @Test
    public void theDeductionsPageStartsAtTheCurrentYear() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PenaltyFragment page = new PenaltyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Spinner year = (Spinner) page.getView().findViewById(R.id.sp_year);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year.getSelectedItem().toString());
    }

    @Test
    public void monthlyAwardsOpenTheirDetails() throws Exception {
        // The reply carries both amounts and the two ids that the detail screens later query by.
        server.reply("getPersonalAwardList", ok("{\"actualAwardMoney\":300,\"employeeSafetyInfoAwardMoney\":50,"
                + "\"safetyAwardResponsibleReturnId\":\"R1\",\"employeeSafetyInfoAwardId\":\"E1\"}"))
                .reply("getPersonalReturnAwardDetailList", ok("[{\"salaryNumber\":\"A-07\",\"level\":\"二级\",\"money\":\"320\","
                        + "\"deductMoney\":\"20\",\"actualMoney\":\"300\"}]"))
                .reply("getPersonalInfoAwardDetailList", ok("[{\"awardConfigName\":\"发现断轨\",\"money\":\"50\",\"remark\":\"K12\"}]"));
        View page = queryMay2024(new BoundsFragment());
        StandInServer.Request request = request("getPersonalAwardList");
        assertEquals(2024, request.sql.getInt("year"));
        assertEquals(5, request.sql.getInt("month"));
        assertEquals("110101198001010011", request.sql.getString("idCard"));
        final TextView returned = (TextView) page.findViewById(R.id.et_bounds_standard);
        // The amounts appear only after the reply arrives, so the test waits before reading them.
        waitUntil(() -> "300".equals(returned.getText().toString()));
        // The return award (300) goes to et_bounds_standard and the info award (50) to et_bounds.
        assertEquals("50", ((TextView) page.findViewById(R.id.et_bounds)).getText().toString());

        returned.performClick();
        Intent returnAward = nextStarted(host);
        assertEquals(SafeyAwardActivity.class.getName(), returnAward.getComponent().getClassName());
        SafeyAwardActivity returnList = start(SafeyAwardActivity.class, returnAward);
        // The return-award list asks by the id R1 from the monthly reply, not by month.
        assertEquals("R1", request("getPersonalReturnAwardDetailList").sql.getString("safetyAwardResponsibleReturnId"));
        row((ListView) returnList.findViewById(R.id.lv_xm), "A-07");

        page.findViewById(R.id.et_bounds).performClick();
        Intent award = nextStarted(host);
        assertEquals(AwardListActivity.class.getName(), award.getComponent().getClassName());
        AwardListActivity awardList = start(AwardListActivity.class, award);
        // The info-award list asks by the id E1 from the monthly reply.
        assertEquals("E1", request("getPersonalInfoAwardDetailList").sql.getString("employeeSafetyInfoAwardId"));
        row((ListView) awardList.findViewById(R.id.lv_xm), "发现断轨");
    }

    @Test
    public void monthlyDeductionsOpenOverdueProblemsAndQuantization() throws Exception {
        // Each kind has a total and an actual amount. The page shows the actual ones: overdue 30,
        // quantization 10, total 45.
        server.reply("getPersonalPunishment", ok("{\"safetyAssessMonthId\":\"M5\",\"problemTotalMoney\":\"40\",\"problemActualMoney\":\"30\","
                + "\"quantifyTotalMoney\":\"20\",\"quantifyActualMoney\":\"10\",\"responsibleTotalMoney\":\"0\",\"responsibleActualMoney\":\"0\","
                + "\"reviseTotalMoney\":\"5\",\"reviseActualMoney\":\"5\",\"totalMoney\":\"65\",\"actualMoney\":\"45\"}"))
                .reply("getSafetyAssessProblemDetailList", ok("[{\"checkPersonNames\":\"张检查\",\"departmentAllName\":\"成都工务段\","
                        + "\"description\":\"轨距超限未按期整改\",\"overdueDays\":\"3\",\"totalMoney\":\"40\",\"actualMoney\":\"30\"}]"));
        View page = queryMay2024(new PenaltyFragment());
        assertEquals(5, request("getPersonalPunishment").sql.getInt("month"));
        final TextView overdue = (TextView) page.findViewById(R.id.tv_ecxeed_actual_money);
        waitUntil(() -> "30".equals(overdue.getText().toString()));
        assertEquals("45", ((TextView) page.findViewById(R.id.tv_total_actual_money)).getText().toString());
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_quantization_actual_money)).getText().toString());

        overdue.performClick();
        Intent exceed = nextStarted(host);
        assertEquals(ExceedActivity.class.getName(), exceed.getComponent().getClassName());
        // The overdue screen gets the queried year 2024 in its intent.
        assertEquals(2024, exceed.getIntExtra("year", 0));
        ExceedActivity list = start(ExceedActivity.class, exceed);
        StandInServer.Request request = request("getSafetyAssessProblemDetailList");
        assertEquals("M5", request.sql.getString("safetyAssessMonthId"));
        // The overdue list asks by the month id M5 and also by month 5.
        assertEquals(5, request.sql.getInt("month"));
        View row = row((ListView) list.findViewById(R.id.lv_xm), "轨距超限未按期整改");
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_exceed_days)).getText().toString());

        // Queued only now, since the quantization screen sends its request when it opens.
        server.reply("getSafetyAssessQuantifyDetailList", ok("{\"checkNumber\":\"12\",\"actualMoney\":\"10\"}"));
        page.findViewById(R.id.tv_quantization_actual_money).performClick();
        Intent quantization = nextStarted(host);
        assertEquals(QuantizationActivity.class.getName(), quantization.getComponent().getClassName());
        final QuantizationActivity scores = start(QuantizationActivity.class, quantization);
        assertEquals("M5", request("getSafetyAssessQuantifyDetailList").sql.getString("safetyAssessMonthId"));
        // The check count fills in after the reply, so the test waits for "12".
        waitUntil(() -> "12".equals(((TextView) scores.findViewById(R.id.checkNumber)).getText().toString()));
    }
}
