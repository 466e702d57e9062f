/*
 * Tests the aqjd module's start against StandInServer, using the session helpers of AqjdTestBase.
 * The login screen sends the typed name and password; on success it fills
 * SystemConstant4Aqjd.person_map and starts Main4AqjdActivity. A refused login only shows the
 * server's message. The home grid's adapter and tile count follow the identity in person_map. The
 * main app's work grid leads through the division menu to the duties screen, which queries with
 * SystemConstant.person.personCard.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilia.home.MyGridPersonalWorkPlusAdapter;
import com.veldadex.aqjd.activity.Login4AqjdActivity;
import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.PersonDuty4ZhctActivity;
import com.veldadex.aqjd.activity.PersonalDivision4ZhctActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickAdapter;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickEmployeeMoreAdapter;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.widget.util.SystemConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;

import stubs.server.StandInServer;

/** The module's own start (login, home grid by identity) and the main app's way in. */
@RunWith(RobolectricTestRunner.class)
public class AqjdStartTest extends AqjdTestBase {

    /**
     * Path of the login request; the other requests are matched by their methodCode.
     */
    private static final String LOGIN = "/WBAPPGLXT/android/userLogin.do";

    private Login4AqjdActivity typeLogin() {
        Login4AqjdActivity login = Robolectric.setupActivity(Login4AqjdActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        // The click only sends the request; the reply is handled later through the main looper,
        // which started and waitFor keep pumping.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginFillsTheSessionAndOpensTheMainScreen() throws Exception {
        server.reply(LOGIN, ok("{\"idCard\":\"510100198001010011\",\"personName\":\"张三\",\"identity\":\"干部\","
                + "\"personPermission\":{\"superviseNotificationInput\":1},\"type1\":\"T1\",\"viewType\":2}"));
        Login4AqjdActivity login = typeLogin();

        Intent next = started(login);
        assertEquals(Main4AqjdActivity.class.getName(), next.getComponent().getClassName());
        StandInServer.Request request = sent(LOGIN);
        assertEquals("zhangsan", request.param("userName"));
        assertEquals("secret", request.param("password"));
        assertEquals("张三", SystemConstant4Aqjd.person_map.get("personName"));
        // read back the way the pickers and the three-books grid read them
        assertEquals(2, SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
        Map<?, ?> permission = new Gson().fromJson(String.valueOf(SystemConstant4Aqjd.person_map.get("personPermission")), HashMap.class);
        assertEquals(1, SystemConstant4Aqjd.stringToInt(String.valueOf(permission.get("superviseNotificationInput"))));
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStays() throws Exception {
        server.reply(LOGIN, "{\"success\":false,\"msg\":\"用户名或密码错误\"}");
        final Login4AqjdActivity login = typeLogin();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Nothing was started, and person_map stays as empty as the base class left it before the
        // test.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(SystemConstant4Aqjd.person_map.isEmpty());
    }

    private GridView homeGrid() {
        Robolectric.setupActivity(Main4AqjdActivity.class);
        // The grid lives in the first page of Main4AqjdActivity's static pagerList, not in the
        // activity's own content view.
        return (GridView) Main4AqjdActivity.pagerList.get(0).rootView.findViewById(R.id.mgv_home_quick_crade);
    }

    @Test
    public void aCadreGetsTheFullHomeGridWithTheToDoCount() throws Exception {
        cadre();
        // Two tasks in the reply, so the badge on the to-do tile should read 2.
        server.reply("getPersonalTask", ok("{\"list\":[{\"taskName\":\"整改\"},{\"taskName\":\"销号\"}]}"));
        GridView grid = homeGrid();
        assertTrue(grid.getAdapter() instanceof MyGridHomeQuickAdapter);
        // Eleven tiles for a cadre; the tile at index 10 carries the count.
        assertEquals(11, grid.getAdapter().getCount());
        final View toDo = grid.getAdapter().getView(10, null, grid);

        StandInServer.Request request = sent("getPersonalTask");
        // The task query lists three definition names joined by commas, plus the idCard from the
        // session.
        assertEquals("CheckNotification,SuperviseNotification,SuperviseCommand", request.sql.getString("inDefinitionName"));
        assertEquals("510100198001010011", request.sql.getString("idCard"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the BadgeView lies in the tile's overlay
                ViewGroup overlay = ReflectionHelpers.getField(((ViewGroup) toDo.findViewById(R.id.tv_number).getParent()).getOverlay(), "mOverlayViewGroup");
                return overlay.getChildCount() == 1 && "2".equals(((TextView) overlay.getChildAt(0)).getText().toString());
            }
        });
    }

    @Test
    public void anEmployeeGetsTheProblemGrid() throws Exception {
        // An employee identity with no permissions gets MyGridHomeQuickEmployeeMoreAdapter with
        // four tiles.
        login("职工", "{}");
        GridView grid = homeGrid();
        assertTrue(grid.getAdapter() instanceof MyGridHomeQuickEmployeeMoreAdapter);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void withoutAnIdentityTheCadreGridIsShown() throws Exception {
        login("干部", "{}");
        // Removing identity after login shows that a missing identity falls back to the cadre
        // grid.
        SystemConstant4Aqjd.person_map.remove("identity");
        GridView grid = homeGrid();
        assertTrue(grid.getAdapter() instanceof MyGridHomeQuickAdapter);
        assertEquals(11, grid.getAdapter().getCount());
    }

    @Test
    public void theMainAppsWorkGridOpensTheDutiesWithItsPersonsIdCard() throws Exception {
        // Set on the main app's SystemConstant.person; the last assertion expects this value as
        // the duties query's idCard.
        SystemConstant.person.personCard = "510100199002020022";
        // An empty list is enough, because only the request the duties screen sends is inspected.
        server.reply("getPersonalDivisionResponsibilityList", ok("[]"));
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        View tile = new MyGridPersonalWorkPlusAdapter(host).getView(0, null, new GridView(host));
        tile.performClick();
        Intent division = started(host);
        assertEquals(PersonalDivision4ZhctActivity.class.getName(), division.getComponent().getClassName());

        // The division menu is built from the intent the tile produced, so that intent's extras
        // reach it.
        PersonalDivision4ZhctActivity menu = Robolectric.buildActivity(PersonalDivision4ZhctActivity.class, division).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.lv_xm);
        // Clicking the menu's first row must start the duties screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent duties = started(menu);
        assertEquals(PersonDuty4ZhctActivity.class.getName(), duties.getComponent().getClassName());

        Robolectric.buildActivity(PersonDuty4ZhctActivity.class, duties).setup();
        assertEquals("510100199002020022", sent("getPersonalDivisionResponsibilityList").sql.getString("idCard"));
    }
}
