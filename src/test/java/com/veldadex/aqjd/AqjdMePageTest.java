/*
 * Exercises the "me" page of the module's main screen through the cadre login made by main().
 * Duties are reached through the division menu and open their detail, and penalties are queried by
 * month and open the overdue problems behind them. Each test queues its replies before opening
 * main, follows the started intents from screen to screen and asserts both the request parameters
 * and the shown values. The profile test checks that the logged-in person's name and department
 * are displayed.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.DutyDetail4AqjdActivity;
import com.veldadex.aqjd.activity.Exceed4AqjdActivity;
import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.PersonDuty4AqjdActivity;
import com.veldadex.aqjd.activity.PersonMsg4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalBounsPenalty4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalDivision4AqjdActivity;
import com.veldadex.aqjd.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "me" page of the module's main screen: duties and their detail, penalties and their overdue problems, profile. */
@RunWith(RobolectricTestRunner.class)
public class AqjdMePageTest extends AqjdScreenTestBase {

    /**
     * Logs in as a cadre before setting up the main activity, so the activity sees the login when
     * it is created.
     */
    private Main4AqjdActivity main() {
        cadre();
        return Robolectric.setupActivity(Main4AqjdActivity.class);
    }

    @Test
    public void theDivisionMenuOpensMyDuties() throws Exception {
        // Duty type 2 must show as "风险管控", and the months string 3,6 must be shown unchanged on
        // the detail page.
        server.reply("getPersonalDivisionResponsibilityList", ok("[{\"item\":\"消防设施检查\",\"type\":2,\"months\":\"3,6\"}]"));
        Main4AqjdActivity main = main();
        main.findViewById(R.id.ll_personalDuty).performClick();
        Intent menuIntent = started(main);
        assertEquals(PersonalDivision4AqjdActivity.class.getName(), menuIntent.getComponent().getClassName());

        PersonalDivision4AqjdActivity menu = Robolectric.buildActivity(PersonalDivision4AqjdActivity.class, menuIntent).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.lv_xm);
        // Position 0 of the division menu opens the duties page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent duties = started(menu);
        assertEquals(PersonDuty4AqjdActivity.class.getName(), duties.getComponent().getClassName());
        PersonDuty4AqjdActivity page = open(PersonDuty4AqjdActivity.class, duties);
        assertEquals("510100198001010011", sent("getPersonalDivisionResponsibilityList").sql.getString("idCard"));
        // Rows show the item behind a label prefix, so the row is looked up by the full displayed
        // text.
        row((ListView) page.findViewById(R.id.lv_duty), "检查项目：消防设施检查").findViewById(R.id.tv_detail).performClick();
        DutyDetail4AqjdActivity detail = open(DutyDetail4AqjdActivity.class, started(page), true);
        assertEquals("风险管控", ((TextView) detail.findViewById(R.id.tv_duty_type)).getText().toString());
        assertEquals("3,6", ((TextView) detail.findViewById(R.id.tv_duty_month)).getText().toString());
    }

    @Test
    public void thePenaltiesOfTheChosenMonthOpenTheirOverdueProblems() throws Exception {
        // The month summary. safetyAssessMonthId M12 must be carried into the overdue-problem
        // request, and problemTotalMoney 100 and actualMoney 150 are the values asserted on the
        // page.
        server.reply("getPersonalPunishment", ok("{\"safetyAssessMonthId\":\"M12\",\"problemTotalMoney\":\"100\",\"problemActualMoney\":\"80\","
                + "\"quantifyTotalMoney\":\"50\",\"quantifyActualMoney\":\"50\",\"responsibleTotalMoney\":\"0\",\"responsibleActualMoney\":\"0\","
                + "\"reviseTotalMoney\":\"20\",\"reviseActualMoney\":\"20\",\"totalMoney\":\"170\",\"actualMoney\":\"150\"}"));
        server.reply("getSafetyAssessProblemDetailList", ok("[{\"description\":\"道口栏杆失灵\",\"overdueDays\":3,\"totalMoney\":100,\"actualMoney\":80}]"));
        Main4AqjdActivity main = main();
        main.findViewById(R.id.ll_personalAwards).performClick();
        Intent awards = started(main);
        assertEquals(PersonalBounsPenalty4AqjdActivity.class.getName(), awards.getComponent().getClassName());

        PersonalBounsPenalty4AqjdActivity page = open(PersonalBounsPenalty4AqjdActivity.class, awards);
        // Switches the pager to the penalty tab; its fragment's view is then taken from the
        // current pager item.
        page.findViewById(R.id.tv_penalty).performClick();
        ViewPager pager = (ViewPager) page.findViewById(R.id.vPager);
        View penalty = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        penalty.findViewById(R.id.bt_query).performClick();
        JSONObject sql = sent("getPersonalPunishment").sql;
        assertEquals("510100198001010011", sql.getString("idCard"));
        // Only the year's length is checked. String.valueOf lets it pass whether the year is sent
        // as a number or as a string.
        assertEquals(4, String.valueOf(sql.get("year")).length());
        final TextView overdue = (TextView) penalty.findViewById(R.id.et_ecxeed_should_money);
        // The overdue field shows problemTotalMoney once the reply is applied, so the wait also
        // ensures the totals are filled before they are read.
        waitForText(overdue, "100");
        assertEquals("150", ((TextView) penalty.findViewById(R.id.tv_total_actual_money)).getText().toString());
        overdue.performClick();
        Exceed4AqjdActivity problems = open(Exceed4AqjdActivity.class, started(page), true);
        // The month id from the penalty reply must be sent when the overdue problems are
        // requested.
        assertEquals("M12", sent("getSafetyAssessProblemDetailList").sql.getString("safetyAssessMonthId"));
        // Finding the row by its description is the check here; no further value is asserted.
        row((ListView) problems.findViewById(R.id.lv_xm), "道口栏杆失灵");
    }

    @Test
    public void theProfileShowsTheLoggedInPerson() throws Exception {
        Main4AqjdActivity main = main();
        main.findViewById(R.id.personInfo).performClick();
        Intent profile = started(main);
        assertEquals(PersonMsg4AqjdActivity.class.getName(), profile.getComponent().getClassName());
        // The expected name and department must match the cadre login made in main().
        PersonMsg4AqjdActivity msg = Robolectric.buildActivity(PersonMsg4AqjdActivity.class, profile).setup().get();
        assertEquals("张三", ((TextView) msg.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("示例车务段安全科", ((TextView) msg.findViewById(R.id.tv_all_name)).getText().toString());
    }
}
