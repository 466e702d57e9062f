/*
 * Covers the supervise command screens: picking a command in the query list to modify it, handing
 * a command from the to-do list to a leader, refusing a leader name that was only typed, and
 * paging after a failed load-more. All tests share COMMAND as the command JSON, so ids, department
 * and rectify days asserted below come from it. Screens are mostly built directly with
 * Robolectric, so results are awaited with waitFor and SweetAlert confirms go through confirm().
 * Paging is checked by the start offset of the last list request.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SuperviseCommandAqk4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforCheck4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforUpdate4AqjdActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Supervise directives (SC): query/modify and a workflow step reached from the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class AqjdSuperviseCommandTest extends AqjdScreenTestBase {

    /**
     * Id 7, departmentId D200 and rectifyDays 5 are the values that later requests must carry.
     */
    private static final String COMMAND = "{\"id\":7,\"status\":0,\"profession\":\"工\",\"year\":\"2026\",\"number\":3,"
            + "\"departmentId\":\"D200\",\"checkPersonNames\":\"李四\",\"checkDepartmentNames\":\"示例工务段\",\"rectifyDays\":5,"
            + "\"allName\":\"示例工务段\",\"problemDescription\":\"信号机灯泡损坏\",\"rectifyOpinions\":\"限期更换\"}";

    @Test
    public void theModifyScreenGetsTheCommandPickedInTheQuery() throws Exception {
        cadre();
        // The query screen also asks for the current date, so a reply is queued for it.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getSuperviseCommandList", ok("{\"list\":[" + COMMAND + "]}"));
        server.reply("getSuperviseCommandAndPersonList", ok("{\"superviseCommand\":" + COMMAND + ",\"personList\":[]}"));
        // setupActivity does not idle the looper as open does, so the list is awaited.
        SuperviseCommandInforQuery4AqjdActivity query = Robolectric.setupActivity(SuperviseCommandInforQuery4AqjdActivity.class);
        final ListView list = (ListView) query.findViewById(R.id.xlistview_problem_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == 1;
            }
        });
        AqjdListSupport.row(list, 0).performClick();
        Intent modify = started(query);
        // Clicking the row must start the modify screen and not some other one.
        assertEquals(SuperviseCommandInforUpdate4AqjdActivity.class.getName(), modify.getComponent().getClassName());

        SuperviseCommandInforUpdate4AqjdActivity update = Robolectric.buildActivity(SuperviseCommandInforUpdate4AqjdActivity.class, modify).setup().get();
        // The modify screen loads the command with the id 7 it received from the picked row.
        assertEquals(7, sent("getSuperviseCommandAndPersonList").sql.getInt("superviseCommandId"));
        String report = shadowOf((WebView) update.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The web view loads a report URL for the instruction template that ends with the command
        // id; the URL is the assertion message.
        assertTrue(report, report.contains("安全监察指令书.cpt") && report.endsWith("superviseCommandId=7"));

        server.reply("updateSuperviseCommand", "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"\"}");
        ((EditText) update.findViewById(R.id.et_rectify_request)).setText("三日内更换");
        update.findViewById(R.id.bt_submit).performClick();
        // Submitting asks for confirmation first; only then is the update sent.
        confirm();
        JSONObject command = new JSONObject(sent("updateSuperviseCommand").sql.getString("superviseCommandJson"));
        assertEquals(7, command.getInt("id"));
        assertEquals("三日内更换", command.getString("rectifyOpinions"));
        // The rectify days were not edited, so the loaded 5 must be sent back with the new
        // opinions.
        assertEquals(5, command.getInt("rectifyDays"));
    }

    @Test
    public void theSafetySectionStepGetsTheCommandOfItsTask() throws Exception {
        cadre();
        server.reply("getSuperviseCommandDetail", ok("{\"superviseCommand\":" + COMMAND + "}"));
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L6\",\"personName\":\"郑领导\",\"allName\":\"示例工务段\",\"job\":\"段长\"}]"));
        server.reply("handSuperviseCommandToLeader", "{\"success\":true,\"msg\":\"提交成功\"}");
        // The task arrives as a JSON string with businessId 7, as the to-do list passes it,
        // together with index 3.
        Intent fromToDo = new Intent().putExtra("index", 3)
                .putExtra("needDoTask", "{\"businessId\":7,\"definitionName\":\"SuperviseCommand\",\"taskName\":\"安全科处理\"}");
        final SuperviseCommandInforCheck4AqjdActivity detail = Robolectric.buildActivity(SuperviseCommandInforCheck4AqjdActivity.class, fromToDo).setup().get();
        // The detail screen asks for the command by the businessId of its task.
        assertEquals("7", sent("getSuperviseCommandDetail").sql.getString("superviseCommandId"));
        // The report is loaded into the web view only after the detail reply, so the test waits
        // for a URL.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl() != null;
            }
        });

        // This button starts the safety-section step screen, SuperviseCommandAqk4AqjdActivity.
        detail.findViewById(R.id.bt_supervie_cancel).performClick();
        Intent step = started(detail);
        assertEquals(SuperviseCommandAqk4AqjdActivity.class.getName(), step.getComponent().getClassName());
        SuperviseCommandAqk4AqjdActivity aqk = open(SuperviseCommandAqk4AqjdActivity.class, step);
        // The leaders offered are asked for with the command's department D200.
        assertEquals("D200", sent("getProcessPersonList").sql.getString("departmentId"));
        // Only a clicked row selects a leader; the next test shows that typing the name is not
        // enough.
        row((ListView) aqk.findViewById(R.id.person_infor_list_query), "郑领导").performClick();
        aqk.findViewById(R.id.bt_person_infor_sure).performClick();
        confirm();
        JSONObject sql = sent("handSuperviseCommandToLeader").sql;
        assertEquals(7, sql.getInt("superviseCommandId"));
        // The leader's idCard L6 comes from the clicked row, and the command id 7 from the command
        // passed in.
        assertEquals("L6", sql.getString("leaderIdCard"));
    }

    @Test
    public void aLeaderNameTypedByHandIsNotSent() throws Exception {
        cadre();
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L6\",\"personName\":\"郑领导\",\"allName\":\"示例工务段\",\"job\":\"段长\"}]"));
        // Opened with the command passed as an extra, as the step screen gets it.
        SuperviseCommandAqk4AqjdActivity aqk = open(SuperviseCommandAqk4AqjdActivity.class, new Intent().putExtra("superviseCommand4Aqjd", COMMAND));
        // This waits for the leader list request before typing, so the list has loaded when the
        // name is typed.
        sent("getProcessPersonList");
        ((EditText) aqk.findViewById(R.id.et_person_infor_select)).setText("郑领导");
        aqk.findViewById(R.id.bt_person_infor_sure).performClick();
        // A typed name with no row picked is refused with a toast.
        assertEquals("请选择审核领导", ShadowToast.getTextOfLatestToast());
        // No hand-over request may reach the server when no leader was picked.
        assertTrue(server.requests("handSuperviseCommandToLeader").isEmpty());
    }

    @Test
    public void aFailedLoadMoreSkipsNoPage() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getSuperviseCommandList", ok("{\"list\":[" + COMMAND + "]}"));
        // Built with a controller so it can be destroyed at the end.
        ActivityController<SuperviseCommandInforQuery4AqjdActivity> controller = Robolectric.buildActivity(SuperviseCommandInforQuery4AqjdActivity.class).setup();
        SuperviseCommandInforQuery4AqjdActivity query = controller.get();
        final ListView list = (ListView) query.findViewById(R.id.xlistview_problem_item);
        waitFor(() -> AqjdListSupport.rows(list) == 1);
        // The next list reply is a failure, whose msg must be shown as a toast.
        server.reply("getSuperviseCommandList", "{\"success\":false,\"msg\":\"服务器忙\"}");
        query.onLoadMore();
        waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        // A second load-more after the failure gets a good reply again.
        server.reply("getSuperviseCommandList", ok("{\"list\":[" + COMMAND + "]}"));
        query.onLoadMore();
        // The new row is added after the first page, giving two rows.
        waitFor(() -> AqjdListSupport.rows(list) == 2);
        // Start 20 is the offset a first good load-more would use, so the failed call moved the
        // offset no further.
        assertEquals(20, sent("getSuperviseCommandList").sql.getInt("start"));
        controller.destroy();
    }
}
