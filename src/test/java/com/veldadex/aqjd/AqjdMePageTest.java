package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/** The "me" page of the module's main screen: duties (job 49), penalties (job 55), profile (job 57). */
@RunWith(RobolectricTestRunner.class)
public class AqjdMePageTest extends AqjdTestBase {

    private Main4AqjdActivity main() {
        cadre();
        return Robolectric.setupActivity(Main4AqjdActivity.class);
    }

    @Test
    public void theDivisionMenuOpensMyDuties() throws Exception {
        server.reply("getPersonalDivisionResponsibilityList", ok("[]"));
        Main4AqjdActivity main = main();
        main.findViewById(R.id.ll_personalDuty).performClick();
        Intent menuIntent = started(main);
        assertEquals(PersonalDivision4AqjdActivity.class.getName(), menuIntent.getComponent().getClassName());

        PersonalDivision4AqjdActivity menu = Robolectric.buildActivity(PersonalDivision4AqjdActivity.class, menuIntent).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.lv_xm);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent duties = started(menu);
        assertEquals(PersonDuty4AqjdActivity.class.getName(), duties.getComponent().getClassName());
        Robolectric.buildActivity(PersonDuty4AqjdActivity.class, duties).setup();
        assertEquals("510100198001010011", sent("getPersonalDivisionResponsibilityList").sql.getString("idCard"));
    }

    @Test
    public void thePenaltyPageAsksForTheChosenMonth() throws Exception {
        server.reply("getPersonalPunishment", ok("{}"));
        Main4AqjdActivity main = main();
        main.findViewById(R.id.ll_personalAwards).performClick();
        Intent awards = started(main);
        assertEquals(PersonalBounsPenalty4AqjdActivity.class.getName(), awards.getComponent().getClassName());

        PersonalBounsPenalty4AqjdActivity page = Robolectric.buildActivity(PersonalBounsPenalty4AqjdActivity.class, awards).setup().get();
        page.findViewById(R.id.bt_query).performClick();
        JSONObject sql = sent("getPersonalPunishment").sql;
        assertEquals("510100198001010011", sql.getString("idCard"));
        assertEquals(4, String.valueOf(sql.get("year")).length());
    }

    @Test
    public void theProfileShowsTheLoggedInPerson() throws Exception {
        Main4AqjdActivity main = main();
        main.findViewById(R.id.personInfo).performClick();
        Intent profile = started(main);
        assertEquals(PersonMsg4AqjdActivity.class.getName(), profile.getComponent().getClassName());
        PersonMsg4AqjdActivity msg = Robolectric.buildActivity(PersonMsg4AqjdActivity.class, profile).setup().get();
        assertEquals("张三", ((TextView) msg.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("示例车务段安全科", ((TextView) msg.findViewById(R.id.tv_all_name)).getText().toString());
    }
}
