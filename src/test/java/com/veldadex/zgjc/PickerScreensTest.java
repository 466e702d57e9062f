/*
 * Drives each picker screen directly, starting it with the intent its caller fired, so it sees
 * real extras. The inspector picker returns the remaining inspectors as a JSON result. The check
 * item list leads to the problem point list and then its detail. The department tree loads
 * children one level at a time on a row tap and returns the chosen department. The video manager
 * hands its extras on to the video list. RecyclerView screens are measured and laid out by hand
 * before their rows are counted.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.CheckItemPointListActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforUpdateActivity;
import com.veldadex.zgjc.activity.GetDepartmentObsTreeForContentDepartmentActivity;
import com.veldadex.zgjc.activity.GetProblemPointActivity;
import com.veldadex.zgjc.activity.PersonInforDeleteActivity;
import com.veldadex.zgjc.activity.ProblemBaseDetailActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.VideoListActivity;
import com.veldadex.zgjc.activity.VideoManagerActivity;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Pickers (joint inspectors, the problem point of a check item, the task-source department) and the video step of a problem report, each opened with the extras its caller hands on. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest extends ZgjcTestSupport {

    @Test
    public void jointInspectorIsRemoved() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getCheckNotificationAndPersonList", ok("[{\"idCard\":\"110101198001010011\",\"personName\":\"张检查\",\"allName\":\"某站段安全科\"},"
                        + "{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"电务段\"},{\"idCard\":\"A3\",\"personName\":\"钱三\",\"allName\":\"车务段\"}]"));
        // The notice screen is here only to produce the picker intent. Its person list must arrive
        // before the delete button is pressed, so the request is awaited first.
        CheckNotificationInforUpdateActivity notice = start(CheckNotificationInforUpdateActivity.class, new Intent()
                .putExtra("checkNotification", "{\"id\":5,\"status\":0,\"allName\":\"成都工务段\",\"rectifyTime\":\"2024-05-20\"}"));
        request("getCheckNotificationAndPersonList");
        notice.findViewById(R.id.ib_seachspe_delete_more).performClick();
        // The picker opens with the notice's list minus the app's own entry, so two of the three
        // inspectors remain as rows.
        PersonInforDeleteActivity activity = start(PersonInforDeleteActivity.class, nextStarted(notice));
        ListView list = (ListView) activity.findViewById(R.id.problem_infor_list_query);
        assertEquals(2, list.getAdapter().getCount());
        // Deleting a row asks for confirmation, and the row is removed only after the dialog is
        // confirmed.
        row(list, "赵二").findViewById(R.id.ib_seachspe_delete).performClick();
        confirmSweetDialog();
        // tv_left sets the result to the remaining inspectors as a JSON array under result.
        activity.findViewById(R.id.tv_left).performClick();
        JSONArray left = new JSONArray(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals(1, left.length());
        assertEquals("A3", left.getJSONObject(0).getString("idCard"));
    }

    @Test
    public void libraryProblemPointShowsItsDetail() throws Exception {
        server.reply("getDictionaryList", ok("[]")).reply("getProblemBaseList", ok("{\"list\":[{\"id\":7,\"checkItemName\":\"道岔\","
                + "\"problemPoint\":\"尖轨与基本轨不密贴\",\"level\":\"A\",\"status\":3,\"seriousValue\":2.0,\"checkScore\":1.0,\"deductScore\":1.0,"
                + "\"isProfessionAssess\":0,\"isOfficeRedLine\":1,\"isTempOfficeRedLine\":0,\"handleLevel\":2,\"isUnitAssess\":0,"
                + "\"isUnitRedLine\":0,\"isTempUnitRedLine\":0,\"assessMoney\":50}]}"));
        server.reply("getCheckItemListByIds", ok("[{\"id\":31,\"name\":\"道岔\"}]"));
        // workUnit carries departmentId W1 and type3 T3. The later problem base query sends T3,
        // not W1, as its departmentId.
        CheckItemPointListActivity items = start(CheckItemPointListActivity.class,
                new Intent().putExtra("workUnit", "{\"departmentId\":\"W1\",\"type3\":\"T3\"}").putExtra("checkItemIds", "31,32"));
        // The checkItemIds extra is passed to the server exactly as given.
        assertEquals("31,32", request("getCheckItemListByIds").sql.getString("checkItemIds"));
        RecyclerView itemList = (RecyclerView) items.findViewById(R.id.rv);
        // Only one item comes back for the two requested ids, so exactly one row is expected.
        shows(itemList, 1);
        // The query button inside the row, not the row itself, opens the problem point list for
        // that item.
        itemList.findContainingItemView(findText(itemList, "道岔")).findViewById(R.id.ib_query).performClick();
        GetProblemPointActivity list = start(GetProblemPointActivity.class, nextStarted(items));
        StandInServer.Request request = request("getProblemBaseList");
        // The tapped item's id 31 is sent as the string "31".
        assertEquals("31", request.sql.getString("checkItemId"));
        assertEquals("T3", request.sql.getString("departmentId"));
        row((ListView) list.findViewById(R.id.xlistview_safety_peri_lib), "尖轨与基本轨不密贴").findViewById(R.id.tv_problem_detail).performClick();
        ProblemBaseDetailActivity detail = start(ProblemBaseDetailActivity.class, nextStarted(list));
        assertEquals("尖轨与基本轨不密贴", ((TextView) detail.findViewById(R.id.text_problem_point_problem_base)).getText().toString());
        // The codes are shown as words: handleLevel 2 becomes this level text, and isOfficeRedLine
        // 1 becomes the yes word asserted next.
        assertEquals("站段督办", ((TextView) detail.findViewById(R.id.text_handle_level_problem_base)).getText().toString());
        assertEquals("是", ((TextView) detail.findViewById(R.id.text_is_office_red_line_problem_base)).getText().toString());
    }

    /**
     * Each poll measures and lays out the list at a fixed 1080 by 1920 pixels, so adapter changes
     * turn into child views before they are counted. Because it counts laid-out children, the
     * count equals the row count only while all rows fit, which one or two rows do.
     */
    private static void shows(final RecyclerView tree, final int rows) throws Exception {
        waitUntil(() -> {
            tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tree.layout(0, 0, 1080, 1920);
            return tree.getChildCount() == rows;
        });
    }

    @Test
    public void taskSourceDepartmentIsPickedInTheTree() throws Exception {
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"S0\",\"text\":\"安监室\",\"hierarchy\":2}]"));
        GetDepartmentObsTreeForContentDepartmentActivity activity = start(GetDepartmentObsTreeForContentDepartmentActivity.class,
                new Intent().putExtra("index", 0));
        // With index 0, the tree asks for departments of types 1, 2, 4, 7 and 8.
        assertEquals("1,2,4,7,8", request("getDepartmentTree").sql.getString("typeIn"));
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv);
        shows(tree, 1);
        // The child reply is queued before the tap so that the child query receives it.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"S1\",\"text\":\"安全科\",\"hierarchy\":3}]"));
        // Tapping a row queries its children with that row's departmentId as parentId and inserts
        // them below it, giving two rows.
        tree.findContainingItemView(findText(tree, "安监室")).performClick();
        shows(tree, 2);
        assertEquals("S0", request("getDepartmentTree").sql.getString("parentId"));
        // The query button on a row returns that department's id and name, and closes the tree. A
        // plain tap on the row loads children instead.
        tree.findContainingItemView(findText(tree, "安全科")).findViewById(R.id.ib_query).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("S1", result.getStringExtra("departmentId"));
        assertEquals("安全科", result.getStringExtra("departmentName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDepartmentTappedTwiceGetsItsChildrenOnce() throws Exception {
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"S0\",\"text\":\"安监室\",\"hierarchy\":2}]"));
        GetDepartmentObsTreeForContentDepartmentActivity activity = start(GetDepartmentObsTreeForContentDepartmentActivity.class,
                new Intent().putExtra("index", 0));
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv);
        shows(tree, 1);
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"S1\",\"text\":\"安全科\",\"hierarchy\":3}]"));
        // Two quick taps land before any child reply has been applied.
        tree.findContainingItemView(findText(tree, "安监室")).performClick();
        tree.findContainingItemView(findText(tree, "安监室")).performClick();
        // Both taps send a child query, so three calls are counted, including the root query.
        waitUntil(() -> server.requests("getDepartmentTree").size() == 3);
        // A one second pause gives both replies time to be applied before the next tap.
        final long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        // However the earlier replies landed, this tap must leave the root with a single child
        // row, not one child per reply.
        tree.findContainingItemView(findText(tree, "安监室")).performClick();
        shows(tree, 2);
    }

    @Test
    public void videoManagerHandsTheProblemToTheVideoList() throws Exception {
        EmployeeSafetyInfo info = new EmployeeSafetyInfo();
        info.description = "扣件缺失";
        // The report goes in as a Serializable extra and must reach the video list with its
        // description intact.
        VideoManagerActivity activity = start(VideoManagerActivity.class,
                new Intent().putExtra("time", "2024-05-06 08:30").putExtra("employeeSafetyInfo", info));
        activity.findViewById(R.id.play_local_video).performClick();
        Intent list = nextStarted(activity);
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2024-05-06 08:30", list.getStringExtra("time"));
        assertEquals("扣件缺失", ((EmployeeSafetyInfo) list.getSerializableExtra("employeeSafetyInfo")).description);
        // An OK result from the video list makes the manager finish as well.
        shadowOf(activity).receiveResult(list, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }
}
