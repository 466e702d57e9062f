/*
 * Drives the supervise-notice query, modify and delete screens against the test server. Each test
 * queues replies by request name, starts a screen, acts on its views and then reads back the
 * parameters the screen sent. Every list reply carries the single notice in NOTICE, so list()
 * waits for exactly one row and the checks can look for its id 9. The modify screen is linked to
 * the query screen only through the intent the query screen started, which the first test hands on
 * to open.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SuperviseNotificationInforDelete4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforUpdate4AqjdActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Supervise notices (SN): query and modify, delete. */
@RunWith(RobolectricTestRunner.class)
public class AqjdSuperviseNotificationTest extends AqjdScreenTestBase {

    /**
     * The notice every test shares. The refresh test edits it by replacing the exact text
     * "\"status\":0", so that text must stay in this literal as written.
     */
    private static final String NOTICE = "{\"id\":9,\"status\":0,\"profession\":\"工\",\"year\":\"2026\",\"number\":2,"
            + "\"departmentId\":\"D200\",\"allName\":\"示例工务段\",\"checkPersonNames\":\"李四\",\"rectifyDays\":3,"
            + "\"problemDescription\":\"防护栏缺失\",\"rectifyOpinions\":\"限期修复\"}";

    /**
     * Returns the screen's list only once it shows exactly one row. A reply with more or fewer
     * notices would keep the wait from ever being met.
     */
    private ListView list(android.app.Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.xlistview_problem_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == 1;
            }
        });
        return list;
    }

    @Test
    public void theModifyScreenGetsTheNoticePickedInTheQuery() throws Exception {
        // The row is clicked only after list() has waited, because the row exists only once the
        // list reply has been shown.
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getSuperviseNotificationList", ok("{\"list\":[" + NOTICE + "]}"));
        server.reply("getSuperviseNotificationAndPersonList", ok("[]"));
        SuperviseNotificationInforQuery4AqjdActivity query = Robolectric.setupActivity(SuperviseNotificationInforQuery4AqjdActivity.class);
        AqjdListSupport.row(list(query), 0).performClick();
        Intent modify = started(query);
        assertEquals(SuperviseNotificationInforUpdate4AqjdActivity.class.getName(), modify.getComponent().getClassName());

        SuperviseNotificationInforUpdate4AqjdActivity update = open(SuperviseNotificationInforUpdate4AqjdActivity.class, modify);
        // The update screen asks for the inspectors of the notice it was handed, so id 9 here
        // shows that the picked notice crossed over in the intent.
        assertEquals(9, sent("getSuperviseNotificationAndPersonList").sql.getInt("superviseNotificationId"));
        // Queued before the submit click so that the update request, sent after the confirm step,
        // finds its reply.
        server.reply("updateSuperviseNotification", "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"\"}");
        ((EditText) update.findViewById(R.id.et_rectify_time)).setText("5");
        update.findViewById(R.id.bt_submit).performClick();
        confirm();
        // The sent notice JSON keeps the fields that were not edited and takes rectifyDays from
        // the edited field. For example, 3 in NOTICE becomes 5 and problemDescription stays as it
        // was.
        JSONObject notice = new JSONObject(sent("updateSuperviseNotification").sql.getString("superviseNotificationJson"));
        assertEquals(9, notice.getInt("id"));
        assertEquals(5, notice.getInt("rectifyDays"));
        assertEquals("防护栏缺失", notice.getString("problemDescription"));
    }

    @Test
    public void deletingANoticeSendsItWithTheModulesSession() throws Exception {
        cadre();
        server.reply("getSuperviseNotificationList", ok("{\"list\":[" + NOTICE + "]}"));
        server.reply("deleteSuperviseNotification", "{\"success\":true,\"msg\":\"删除成功\"}");
        SuperviseNotificationInforDelete4AqjdActivity delete = Robolectric.setupActivity(SuperviseNotificationInforDelete4AqjdActivity.class);
        // The list request carries the idCard of the session set up before the screen opened.
        assertEquals("510100198001010011", sent("getSuperviseNotificationList").sql.getString("idCard"));
        AqjdListSupport.row(list(delete), 0).findViewById(R.id.im_delete).performClick();
        // The delete icon only opens a SweetAlert dialog; the delete request is sent from its
        // confirm button.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        org.json.JSONObject sql = sent("deleteSuperviseNotification").sql;
        assertEquals(9, sql.getInt("superviseNotificationId"));
        // The delete request also names the person of the session, not only the notice id.
        assertEquals("张三", sql.getString("personName"));
    }

    @Test
    public void aRefreshShowsNoticesWhenTheServerDateFailed() throws Exception {
        cadre();
        // The notice is turned into status 3 with a submitTime. No getCurrentDate reply is queued,
        // so the date request fails.
        server.reply("getSuperviseNotificationList", ok("{\"list\":[" + NOTICE.replace("\"status\":0", "\"status\":3,\"submitTime\":\"2026-12-10\"") + "]}"));
        SuperviseNotificationInforQuery4AqjdActivity query = Robolectric.setupActivity(SuperviseNotificationInforQuery4AqjdActivity.class);
        // This only checks that the date request went out. The refresh that follows must still
        // fill the list, which list() waits for, even though the date has no answer.
        sent("getCurrentDate");
        query.onRefresh();
        AqjdListSupport.row(list(query), 0);
    }

    @Test
    public void theModifyScreenKeepsWorkingWhenTheInspectorsFailToLoad() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        SuperviseNotificationInforUpdate4AqjdActivity update = open(SuperviseNotificationInforUpdate4AqjdActivity.class,
                new Intent().putExtra("superviseNotification4Aqjd", NOTICE));
        // No inspector reply is queued, so the screen is expected to show the busy toast. The test
        // waits for that toast before it goes on.
        sent("getSuperviseNotificationAndPersonList");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "服务器忙，请稍后...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With no inspectors loaded, the delete-more button shows only a toast, and the screen
        // keeps running.
        update.findViewById(R.id.ib_seachspe_delete_more).performClick();
        assertEquals("没有其他联合检查人", ShadowToast.getTextOfLatestToast());
    }
}
