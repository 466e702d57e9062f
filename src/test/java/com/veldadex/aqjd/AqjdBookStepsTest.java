/*
 * Robolectric tests for the workflow steps that the to-do list opens. task() builds the intent
 * such a list would pass, a detail screen loads the book for it, and the detail's button starts
 * the step screen, which the test then opens with that started intent. Each test answers the
 * detail and current-date requests and the step's own endpoint, fills in or picks what the step
 * needs, confirms, and checks the ids, result codes and opinions in the sql object the step sent.
 * BOOK, with id 7, is the only book served, so every id asserted in a sent step is 7.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.veldadex.aqjd.activity.DictList4AqjdActivity;
import com.veldadex.aqjd.activity.HandleCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.LeaderPersonInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RegisterCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforAudit4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforDeal4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforRegister4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandLeaderApprove4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandLeaderConfirm4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandRectify4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandRegister4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationAqk4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationCancel4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforDeal4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationLeaderApprove4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationLeaderConfirm4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationRectify4AqjdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Workflow steps of the three books as the to-do list opens them: the task's detail screen loads the book and its
 * button opens the step screen, which sends the step. Check notice: safety section (18), close-out (20);
 * supervise notice: approval (27), rectify (28), safety section (29), audit (30), close-out (31);
 * supervise directive: approval (38), rectify (39), audit (41), close-out (42).
 */
@RunWith(RobolectricTestRunner.class)
public class AqjdBookStepsTest extends AqjdScreenTestBase {

    /**
     * The book every detail reply returns; its id 7 matches the task's businessId and its number 3
     * is the text the screens are awaited on. departmentId D200 is the book's own department,
     * distinct from the D100 some steps send.
     */
    private static final String BOOK = "{\"id\":7,\"status\":1,\"profession\":\"工\",\"year\":\"2026\",\"number\":3,"
            + "\"departmentId\":\"D200\",\"checkPersonNames\":\"李四\",\"allName\":\"示例工务段\",\"rectifyDays\":5}";

    /**
     * Builds the intent a to-do entry would open a screen with: the index and a needDoTask JSON
     * string naming the workflow, the task and business id 7.
     */
    private static Intent task(String definitionName, String taskName, int index) {
        return new Intent().putExtra("index", index).putExtra("needDoTask",
                "{\"businessId\":7,\"definitionName\":\"" + definitionName + "\",\"taskName\":\"" + taskName + "\"}");
    }

    /** Opens the detail screen of the task, waits for its book and presses its step button. */
    private Intent step(Class<? extends Activity> detailClass, Intent task) throws Exception {
        // Waits until the loaded book's number shows, so the button is pressed only after the
        // detail has been filled.
        Activity detail = open(detailClass, task);
        waitForText(detail.getWindow().getDecorView(), "第3号");
        // The same button id starts the step screen on every detail screen used here.
        detail.findViewById(R.id.bt_supervie_cancel).performClick();
        return started(detail);
    }

    /**
     * Prepares the user, the current date and a supervise notice detail, then opens the notice
     * detail screen with the given index and task name and returns the intent its button started.
     */
    private Intent noticeStep(int index, String taskName) throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getSuperviseNotificationDetail", ok("{\"superviseNotification\":" + BOOK + "}"));
        return step(SuperviseNotificationInforDeal4AqjdActivity.class, task("SuperviseNotification", taskName, index));
    }

    /**
     * Same as noticeStep but for the directive, where each step has its own detail screen class
     * passed in.
     */
    private Intent commandStep(Class<? extends Activity> detailClass, int index, String taskName) throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getSuperviseCommandDetail", ok("{\"superviseCommand\":" + BOOK + "}"));
        return step(detailClass, task("SuperviseCommand", taskName, index));
    }

    /**
     * Check-notice step screens are opened straight from the task, so only the replies are
     * prepared; the detail also carries an earlier rectify record with id 5.
     */
    private void checkNoticeDetail() {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getCheckNotificationDetail", ok("{\"checkNotification\":" + BOOK + ",\"checkNotificationRectify\":{\"id\":5,"
                + "\"rectifyDate\":\"2026-12-10\",\"rectifyCondition\":\"已整改\"}}"));
    }

    /**
     * Pressing the rectify button before any date is entered must be refused with a prompt; then
     * both fields are filled, the button is pressed again and the send is confirmed.
     */
    private void rectify(Activity step, String date, String condition) throws Exception {
        step.findViewById(R.id.bt_problem_rectify).performClick();
        // This check also proves the step screen is ready before the fields are filled.
        assertEquals("请输入整改日期", ShadowToast.getTextOfLatestToast());
        ((EditText) step.findViewById(R.id.et_modify_time_message)).setText(date);
        ((EditText) step.findViewById(R.id.et_modify_opinion_message)).setText(condition);
        step.findViewById(R.id.bt_problem_rectify).performClick();
        confirm();
    }

    @Test
    public void theSafetySectionForwardsACheckNoticeToTheLeaderItPicks() throws Exception {
        checkNoticeDetail();
        server.reply("handCheckNotificationToLeader", "{\"success\":true,\"msg\":\"提交成功\"}");
        // The check-notice safety section screen is opened directly with the task, not through a
        // detail screen.
        HandleCheckTaskRecitify4AqjdActivity handle = open(HandleCheckTaskRecitify4AqjdActivity.class, task("CheckNotification", "安全科处理", 0));
        waitForText(handle.getWindow().getDecorView(), "第3号");
        handle.findViewById(R.id.bt_submit).performClick();
        // The submit button starts the leader picker, which the test answers directly with a
        // chosen leader instead of running it.
        Intent picker = started(handle);
        assertEquals(LeaderPersonInforQuery4AqjdActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is limited to the book's own department D200.
        assertEquals("D200", picker.getStringExtra("departmentId"));
        shadowOf(handle).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "{\"idCard\":\"L5\",\"personName\":\"孙领导\"}"));
        confirm();
        JSONObject sql = sent("handCheckNotificationToLeader").sql;
        assertEquals(7, sql.getInt("checkNotificationId"));
        assertEquals("L5", sql.getString("leaderIdCard"));
    }

    @Test
    public void aCheckNoticeIsReturnedAtCloseOutOnlyWithAnOpinion() throws Exception {
        checkNoticeDetail();
        server.reply("eliminationCheckNotification", "{\"success\":true,\"msg\":\"销号成功\"}");
        RegisterCheckTaskRecitify4AqjdActivity register = open(RegisterCheckTaskRecitify4AqjdActivity.class, task("CheckNotification", "销号", 0));
        waitForText(register.getWindow().getDecorView(), "第3号");
        ((Spinner) register.findViewById(R.id.sp_audit)).setSelection(1);
        // With the second audit entry selected an opinion is mandatory: without it the submit is
        // refused, and with it the step sends result 2.
        register.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入销号意见", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_audit)).setText("整改资料不全");
        register.findViewById(R.id.bt_submit).performClick();
        confirm();
        JSONObject sql = sent("eliminationCheckNotification").sql;
        assertEquals(7, sql.getInt("checkNotificationId"));
        assertEquals(2, sql.getInt("result"));
    }

    @Test
    public void theLeaderRejectsASuperviseNoticeWithAnOpinionFromTheDictionary() throws Exception {
        server.reply("approvalSuperviseNotification", "{\"success\":true,\"msg\":\"审批成功\"}");
        SuperviseNotificationLeaderApprove4AqjdActivity approve = open(SuperviseNotificationLeaderApprove4AqjdActivity.class, noticeStep(1, "领导审批"), true);
        ((Spinner) approve.findViewById(R.id.sp_problem_cancel_way)).setSelection(1);
        // With the second entry selected, pressing the button before any opinion is given is
        // refused with a prompt.
        approve.findViewById(R.id.bt_problem_cancel).performClick();
        assertEquals("请输入驳回意见", ShadowToast.getTextOfLatestToast());
        // The search icon opens the dictionary list; the description it returns becomes the
        // opinion, which must arrive unchanged.
        approve.findViewById(R.id.iv_search).performClick();
        Intent dict = started(approve);
        assertEquals(DictList4AqjdActivity.class.getName(), dict.getComponent().getClassName());
        shadowOf(approve).receiveResult(dict, Activity.RESULT_OK, new Intent().putExtra("result", "{\"description\":\"整改要求不明确\"}"));
        approve.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("approvalSuperviseNotification").sql;
        assertEquals(7, sql.getInt("superviseNotificationId"));
        // Here result goes out as a string, "2" for the second entry, and departmentId D100
        // differs from the book's D200.
        assertEquals("2", sql.getString("result"));
        assertEquals("整改要求不明确", sql.getString("opinion"));
        assertEquals("D100", sql.getString("departmentId"));
    }

    @Test
    public void theDepartmentRectifiesASuperviseNotice() throws Exception {
        server.reply("rectifySuperviseNotification", "{\"success\":true,\"msg\":\"整改成功\"}");
        SuperviseNotificationRectify4AqjdActivity step = open(SuperviseNotificationRectify4AqjdActivity.class, noticeStep(2, "整改"), true);
        rectify(step, "2026-12-13", "已更换护栏");
        JSONObject json = new JSONObject(sent("rectifySuperviseNotification").sql.getString("superviseNotificationRectifyJson"));
        assertEquals(7, json.getInt("superviseNotificationId"));
        assertEquals("已更换护栏", json.getString("rectifyCondition"));
    }

    @Test
    public void theSafetySectionHandsASuperviseNoticeToALeaderOfItsDepartment() throws Exception {
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L7\",\"personName\":\"吴领导\",\"allName\":\"示例工务段\",\"job\":\"段长\"}]"));
        server.reply("handSuperviseNotificationToLeader", "{\"success\":true,\"msg\":\"提交成功\"}");
        SuperviseNotificationAqk4AqjdActivity step = open(SuperviseNotificationAqk4AqjdActivity.class, noticeStep(3, "安全科处理"), true);
        // Opening this step fetches candidate leaders for the book's department D200 before
        // anything is pressed.
        assertEquals("D200", sent("getProcessPersonList").sql.getString("departmentId"));
        step.findViewById(R.id.bt_person_infor_sure).performClick();
        // Confirming with no row picked is refused with a prompt.
        assertEquals("请选择审核领导", ShadowToast.getTextOfLatestToast());
        row((ListView) step.findViewById(R.id.person_infor_list_query), "吴领导").performClick();
        step.findViewById(R.id.bt_person_infor_sure).performClick();
        confirm();
        JSONObject sql = sent("handSuperviseNotificationToLeader").sql;
        assertEquals(7, sql.getInt("superviseNotificationId"));
        assertEquals("L7", sql.getString("leaderIdCard"));
    }

    @Test
    public void theLeaderPassesTheRectificationOfASuperviseNotice() throws Exception {
        server.reply("auditSuperviseNotification", "{\"success\":true,\"msg\":\"审核成功\"}");
        SuperviseNotificationLeaderConfirm4AqjdActivity step = open(SuperviseNotificationLeaderConfirm4AqjdActivity.class, noticeStep(4, "领导审核"), true);
        // With nothing changed on the screen, the default choice sends result "1".
        step.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("auditSuperviseNotification").sql;
        assertEquals(7, sql.getInt("superviseNotificationId"));
        // allName appears in no reply here.
        assertEquals("1", sql.getString("result"));
        assertEquals("示例车务段安全科", sql.getString("allName"));
    }

    @Test
    public void aSuperviseNoticeIsClosedOut() throws Exception {
        server.reply("eliminationSuperviseNotification", "{\"success\":true,\"msg\":\"销号成功\"}");
        SuperviseNotificationCancel4AqjdActivity step = open(SuperviseNotificationCancel4AqjdActivity.class, noticeStep(5, "销号"), true);
        ((EditText) step.findViewById(R.id.et_problem_opinion)).setText("已闭环");
        // The typed opinion goes out with the default choice, result "1".
        step.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("eliminationSuperviseNotification").sql;
        assertEquals(7, sql.getInt("superviseNotificationId"));
        assertEquals("1", sql.getString("result"));
        assertEquals("已闭环", sql.getString("opinion"));
    }

    @Test
    public void theLeaderApprovesASuperviseCommand() throws Exception {
        server.reply("approvalSuperviseCommand", "{\"success\":true,\"msg\":\"审批成功\"}");
        SuperviseCommandLeaderApprove4AqjdActivity step = open(SuperviseCommandLeaderApprove4AqjdActivity.class,
                commandStep(SuperviseCommandInforDeal4AqjdActivity.class, 1, "领导审批"), true);
        step.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("approvalSuperviseCommand").sql;
        assertEquals(7, sql.getInt("superviseCommandId"));
        assertEquals("1", sql.getString("result"));
    }

    @Test
    public void theLeaderSeesTheEarlierApprovalAndRectificationOfASuperviseCommand() throws Exception {
        // This test needs the earlier approval and rectify records in the detail reply, so it
        // prepares the reply itself rather than using commandStep.
        cadre();
        server.reply("getSuperviseCommandDetail", ok("{\"superviseCommand\":" + BOOK + ",\"superviseCommandApproval\":{\"opinion\":\"请补充整改措施\"},"
                + "\"superviseCommandRectify\":{\"rectifyCondition\":\"已组织培训\"}}"));
        Activity detail = open(SuperviseCommandInforDeal4AqjdActivity.class, task("SuperviseCommand", "领导审批", 1));
        waitForText(detail.getWindow().getDecorView(), "第3号");
        // The detail screen must copy the earlier approval opinion and the rectify condition into
        // its text fields.
        assertEquals("请补充整改措施", ((EditText) detail.findViewById(R.id.et_audit_opinion_message)).getText().toString());
        assertEquals("已组织培训", ((EditText) detail.findViewById(R.id.et_modify_opinion_message)).getText().toString());
    }

    @Test
    public void theDepartmentRectifiesASuperviseCommand() throws Exception {
        server.reply("rectifySuperviseCommand", "{\"success\":true,\"msg\":\"整改成功\"}");
        SuperviseCommandRectify4AqjdActivity step = open(SuperviseCommandRectify4AqjdActivity.class,
                commandStep(SuperviseCommandInforRecitify4AqjdActivity.class, 2, "整改"), true);
        // The date typed here must reach the rectify JSON unchanged.
        rectify(step, "2026-12-13", "已组织培训");
        // The rectify data travel as a JSON string inside sql and are parsed a second time.
        JSONObject json = new JSONObject(sent("rectifySuperviseCommand").sql.getString("superviseCommandRectifyJson"));
        assertEquals(7, json.getInt("superviseCommandId"));
        assertEquals("2026-12-13", json.getString("rectifyDate"));
    }

    @Test
    public void theLeaderAuditsTheRectificationOfASuperviseCommand() throws Exception {
        server.reply("auditSuperviseCommand", "{\"success\":true,\"msg\":\"审核成功\"}");
        SuperviseCommandLeaderConfirm4AqjdActivity step = open(SuperviseCommandLeaderConfirm4AqjdActivity.class,
                commandStep(SuperviseCommandInforAudit4AqjdActivity.class, 4, "领导审核"), true);
        step.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("auditSuperviseCommand").sql;
        assertEquals(7, sql.getInt("superviseCommandId"));
        // personName appears in no reply here.
        assertEquals("张三", sql.getString("personName"));
    }

    @Test
    public void aSuperviseCommandIsClosedOut() throws Exception {
        server.reply("eliminationSuperviseCommand", "{\"success\":true,\"msg\":\"销号成功\"}");
        SuperviseCommandRegister4AqjdActivity step = open(SuperviseCommandRegister4AqjdActivity.class,
                commandStep(SuperviseCommandInforRegister4AqjdActivity.class, 5, "销号"), true);
        // Pressing the button with nothing changed sends the default result "1".
        step.findViewById(R.id.bt_problem_cancel).performClick();
        confirm();
        JSONObject sql = sent("eliminationSuperviseCommand").sql;
        assertEquals(7, sql.getInt("superviseCommandId"));
        assertEquals("1", sql.getString("result"));
    }
}
