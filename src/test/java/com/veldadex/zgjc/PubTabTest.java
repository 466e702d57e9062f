/*
 * Exercises the staff-service host TabActivity: a ViewPager of four fragment pages, switched by
 * radio buttons, whose grid cells each start another activity. Before each test, the static
 * SystemConstant.person fields are filled, and after it they are cleared, because the pages read
 * the id card and sid from them. Without clearing, that static state would carry over into later
 * tests. tapCell opens the host, switches tab, waits for a label on that tab's page and clicks the
 * matching cell found by cell and shows. It returns the intent that the click started.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.obrotia.poiandroid.R;
import com.veldadex.pub.PubActivity;
import com.veldadex.pub.tab.TabActivity;
import com.widget.util.SystemConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The staff-service host shows the advice, civilian-platform, lifestyle and survey tabs; a cell of each opens its service. */
@RunWith(RobolectricTestRunner.class)
public class PubTabTest extends ZgjcTestSupport {

    @Before
    public void staffMember() {
        // The id card set here is later seen as the sfzh parameter of isCheckReply and, together
        // with sid, in the survey path.
        SystemConstant.person.EM_IDCARD = "510101198501010033";
        SystemConstant.person.sid = "S1";
        SystemConstant.person.personName = "王职工";
    }

    @After
    public void noStaffMember() {
        // These are static fields, so they are reset to null so that no later test starts with a
        // staff member already set.
        SystemConstant.person.EM_IDCARD = null;
        SystemConstant.person.sid = null;
        SystemConstant.person.personName = null;
    }

    @Test
    public void tabsSwitchBetweenTheFourPages() throws Exception {
        TabActivity activity = start(TabActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pub);
        assertEquals(4, pager.getAdapter().getCount());
        // Text from the first page must appear before any switch, which shows that page 0 loads on
        // start.
        waitForText(activity.getWindow().getDecorView(), "社保政策");
        activity.findViewById(R.id.rb_pub_survey).performClick();
        // Lets queued main-looper work run so the pager has applied the switch before its current
        // item is read.
        idle();
        assertEquals(3, pager.getCurrentItem());
        // By this point the host must have sent at least one isCheckReply request.
        assertNotNull(request("/mobile/isCheckReply.do"));
    }

    @Test
    public void showOpensTheHost() {
        // A bare Activity is enough as the caller, since the test only checks which component show
        // starts from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PubActivity.show(host);
        assertEquals(PubActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    /** Opens the host, switches to the tab and taps the cell showing label on that tab's page. */
    private Intent tapCell(int tab, int radioId, String label) throws Exception {
        TabActivity activity = start(TabActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pub);
        activity.findViewById(radioId).performClick();
        idle();
        assertEquals(tab, pager.getCurrentItem());
        // The search is limited to that tab's fragment view, so the same label on another page
        // cannot be clicked by mistake.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // The page content may still be loading, so wait for the label before looking for the
        // cell.
        waitForText(page, label);
        cell(page, label).performClick();
        idle();
        return nextStarted(activity);
    }

    /** The innermost clickable view holding a text that is exactly label (a grid cell, not a section title). */
    private static View cell(View view, String label) {
        // Children are searched before the view itself, so the deepest matching clickable view
        // wins over an outer clickable container that shows the same text.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cell(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view qualifies only if it has a click listener and contains text equal to label. A
        // section title with the same text but no listener is passed over.
        return view.hasOnClickListeners() && shows(view, label) ? view : null;
    }

    private static boolean shows(View view, String label) {
        // A TextView matches only on exact, case-sensitive equality, and its own text is all that
        // is checked.
        if (view instanceof android.widget.TextView) {
            return label.equals(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        // Any view that is neither a TextView nor a group never matches.
        return false;
    }

    @Test
    public void adviceTabOpensPolicyInformation() throws Exception {
        Intent started = tapCell(0, R.id.rb_pub_advice, "社保政策宣传");
        assertEquals(HealthyKnowledgeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("社保政策宣传", started.getStringExtra("moduleName"));
        // The host is expected to make four isCheckReply requests in all, each keyed by the staff
        // member's id card as sfzh.
        waitUntil(() -> server.requests("/mobile/isCheckReply.do").size() == 4);
        for (StandInServer.Request request : server.requests("/mobile/isCheckReply.do")) {
            assertEquals("510101198501010033", request.param("sfzh"));
        }
    }

    @Test
    public void civilianTabOpensCardReplacement() throws Exception {
        Intent started = tapCell(1, R.id.rb_pub_civilian, "工作证遗失补办");
        assertEquals("com.dorvarel.activity.MyEmpCardApplyHintActivity", started.getComponent().getClassName());
        // The card-replacement cell opens the apply-hint screen at index 0. The class is compared
        // by name string.
        assertEquals(0, started.getIntExtra("index", -1));
    }

    @Test
    public void lifestyleTabOpensCommutingNews() throws Exception {
        Intent started = tapCell(2, R.id.rb_pub_life, "信息发布");
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().endsWith("MyEmpCommutInformationPublishActivity"));
    }

    @Test
    public void surveyTabOpensQuestionnaire() throws Exception {
        Intent started = tapCell(3, R.id.rb_pub_survey, "问卷调查");
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().endsWith("QuestionnaireActivity"));
        // The survey path must end with the id card and sid from SystemConstant.person as the
        // query, in that order.
        assertTrue(started.getStringExtra("path"), started.getStringExtra("path").endsWith("/ios/questionNaire.do?idCard=510101198501010033&sid=S1"));
    }
}
