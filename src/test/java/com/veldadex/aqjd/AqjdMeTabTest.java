/*
 * Drives the personal entries of the main screen under Robolectric and checks what each screen
 * sends to the test server and which screen it starts next. Every test queues its canned replies
 * first, opens Main4AqjdActivity through main(), clicks an entry, and then opens the started
 * screen with the three-argument open, which first asserts that the intent names that class.
 * Requests are read back through sent and their sql JSON. Replies arrive asynchronously, so list
 * rows and field values are awaited with waitFor or row rather than read at once.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.AwardList4AqjdActivity;
import com.veldadex.aqjd.activity.FeedBack4AqjdActivity;
import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.Notice4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalBounsPenalty4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalResumption4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.ResumptionDetail4AqjdActivity;
import com.veldadex.aqjd.fragement.Bounds4AqjdFragment;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab of the main screen: duty scores (54), bonuses (56), notices and feedback (58, 59), version and logout (60). */
@RunWith(RobolectricTestRunner.class)
public class AqjdMeTabTest extends AqjdScreenTestBase {

    /**
     * cadre() must run before the activity is built, so the main screen starts with the user state
     * these tests expect.
     */
    private Main4AqjdActivity main() {
        cadre();
        return open(Main4AqjdActivity.class);
    }

    @Test
    public void myDutyScoresAreQueriedByCodeAndOpenTheirDetail() throws Exception {
        // One evaluation row with code A12 and checkType 2; the row's shown text is matched twice
        // below, first by its code and later by its check-type label.
        server.reply("getCheckEvaluateInfoList", ok("{\"list\":[{\"checkType\":2,\"code\":\"A12\",\"codeAddition\":\"3\",\"year\":\"2026\"}]}"));
        Main4AqjdActivity main = main();
        main.findViewById(R.id.ll_personalScore).performClick();
        // The intent is taken from the main screen because the click there started it; open
        // asserts it names PersonalResumption4AqjdActivity before building it.
        PersonalResumption4AqjdActivity scores = open(PersonalResumption4AqjdActivity.class, started(main), true);
        ListView list = (ListView) scores.findViewById(R.id.xlistview_resumption);
        // This waits until the first load, made when the screen opened, has filled the list; it
        // fails rather than passes on an empty list.
        row(list, "编号：A12");
        ((EditText) scores.findViewById(R.id.et_num)).setText("A12");
        scores.findViewById(R.id.bt_query).performClick();
        // Two requests are expected in total: one from opening the screen and one from the query
        // button, so the count of 2 proves the button sent its own request.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("getCheckEvaluateInfoList").size() == 2;
            }
        });
        // The request must carry the code typed into et_num and the idCard of the signed-in user.
        JSONObject sql = sent("getCheckEvaluateInfoList").sql;
        assertEquals("A12", sql.getString("code"));
        assertEquals("510100198001010011", sql.getString("idCard"));

        // The row is looked up by the label that checkType 2 is shown as, which ties the numeric
        // type in the reply to its displayed text.
        View scoreRow = row(list, "检查类型：站段检查");
        scoreRow.findViewById(R.id.tv_detail).performClick();
        // The detail screen gets the row's data through the intent, so its tv_code must show A12
        // from the reply.
        ResumptionDetail4AqjdActivity detail = open(ResumptionDetail4AqjdActivity.class, started(scores), true);
        assertEquals("A12", ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void myBonusOfTheMonthOpensItsAwardDetails() throws Exception {
        // The penalty request gets an empty object so that the page's other half also has a reply
        // when it loads.
        server.reply("getPersonalPunishment", ok("{}"));
        // The two amounts go to different fields: employeeSafetyInfoAwardMoney 150 to et_bounds
        // and actualAwardMoney 200 to et_bounds_standard, and the award id A1 is carried into the
        // next screen.
        server.reply("getPersonalAwardList", ok("{\"actualAwardMoney\":200,\"employeeSafetyInfoAwardMoney\":150,"
                + "\"safetyAwardResponsibleReturnId\":\"R1\",\"employeeSafetyInfoAwardId\":\"A1\"}"));
        server.reply("getPersonalInfoAwardDetailList", ok("[]"));
        Main4AqjdActivity main = main();
        main.findViewById(R.id.ll_personalAwards).performClick();
        PersonalBounsPenalty4AqjdActivity page = open(PersonalBounsPenalty4AqjdActivity.class, started(main), true);
        page.findViewById(R.id.tv_bounds).performClick();
        ViewPager pager = (ViewPager) page.findViewById(R.id.vPager);
        // This relies on getItem returning the fragment the pager is actually showing, because its
        // live view is used next.
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(shown instanceof Bounds4AqjdFragment);
        View bonus = shown.getView();
        // The query sends getPersonalAwardList at once, so its idCard can be checked before the
        // reply is applied.
        bonus.findViewById(R.id.bt_query).performClick();
        assertEquals("510100198001010011", sent("getPersonalAwardList").sql.getString("idCard"));
        final EditText amount = (EditText) bonus.findViewById(R.id.et_bounds);
        // et_bounds is filled only after the reply is handled, so the test waits for 150 before it
        // reads the standard amount.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "150".equals(amount.getText().toString());
            }
        });
        assertEquals("200", ((EditText) bonus.findViewById(R.id.et_bounds_standard)).getText().toString());
        // Clicking the amount field starts the award list with the award id from the reply, A1, as
        // an extra.
        amount.performClick();
        Intent awards = started(page);
        assertEquals("A1", awards.getStringExtra("employeeSafetyInfoAwardId"));
        open(AwardList4AqjdActivity.class, awards, true);
        // The award list forwards the same id A1 to the server to load the details.
        assertEquals("A1", sent("getPersonalInfoAwardDetailList").sql.getString("employeeSafetyInfoAwardId"));
    }

    @Test
    public void theNoticesAndTheFeedbackPagesOpenWithTheirTitles() throws Exception {
        Main4AqjdActivity main = main();
        main.findViewById(R.id.notice).performClick();
        Notice4AqjdActivity notices = open(Notice4AqjdActivity.class, started(main), true);
        // Each page is checked only by finding its title text anywhere in the window's view tree.
        assertTrue(findText(notices.getWindow().getDecorView(), "通知公告") != null);
        // The feedback entry is clicked on the same main screen, which stays alive while the
        // notice screen is open.
        main.findViewById(R.id.feedback).performClick();
        FeedBack4AqjdActivity feedback = open(FeedBack4AqjdActivity.class, started(main), true);
        assertTrue(findText(feedback.getWindow().getDecorView(), "意见反馈") != null);
    }

    @Test
    public void theVersionHasNoUpdateAndLogoutClosesTheModule() throws Exception {
        Main4AqjdActivity main = main();
        main.findViewById(R.id.version).performClick();
        // The version entry answers with a toast only and must leave the main screen open.
        assertEquals("当前无更新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.logout).performClick();
        // Logout finishes the main screen itself.
        assertTrue(main.isFinishing());
    }
}
