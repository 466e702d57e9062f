/*
 * Tests the book forms: adding a check notice, modifying one picked from the query list, adding a
 * supervise notice with the real problem picker, and adding a supervise directive. It also tests
 * how attachment uploads end. The pick helpers click a form field, assert which picker was
 * started, and either return that intent or feed a RESULT_OK result back as if the picker had
 * answered. Where a real picker is exercised, its result code and intent are relayed to the form
 * by hand. After submitting and confirming, each test reads the sent request's sql parameters.
 * Several of those parameters are JSON strings that are parsed again.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.aqjd.activity.CheckNotificationInforAdd4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforUpdate4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemNotificationQuery4AqjdActivity;
import com.veldadex.aqjd.activity.GetResponDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.activity.PersonInforDelete4AqjdActivity;
import com.veldadex.aqjd.activity.PersonInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SuperviseCommandInforAdd4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforAdd4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The forms of the books: add a check notice, modify one picked in the query, a supervise notice with the problem picker, a supervise directive (joint inspectors picked and removed). */
@RunWith(RobolectricTestRunner.class)
public class AqjdBookFormsTest extends AqjdScreenTestBase {

    /**
     * Returning the started intent lets a caller either open the real picker with it or hand it
     * straight back through receiveResult.
     */
    private Intent pick(Activity activity, int viewId, Class<?> picker) throws Exception {
        activity.findViewById(viewId).performClick();
        Intent started = started(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return started;
    }

    private void pick(Activity activity, int viewId, Class<?> picker, Intent result) throws Exception {
        // receiveResult matches the given intent to its recorded start, so the form's
        // onActivityResult sees the request code it used.
        shadowOf(activity).receiveResult(pick(activity, viewId, picker), Activity.RESULT_OK, result);
    }

    @Test
    public void aCheckNoticeIsAddedWithItsJointInspectorsProblemsAndDepartment() throws Exception {
        cadre();
        // The form fetches the current date when it opens, so this reply must exist before open.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("addCheckNotification", "{\"success\":true,\"msg\":\"新增成功\"}");
        CheckNotificationInforAdd4AqjdActivity add = open(CheckNotificationInforAdd4AqjdActivity.class);
        pick(add, R.id.ib_seachspe_add_more, PersonInforQuery4AqjdActivity.class,
                new Intent().putExtra("result", "[{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"示例电务段\"}]"));
        pick(add, R.id.et_check_problem, CheckProblemNotificationQuery4AqjdActivity.class,
                new Intent().putExtra("result", "[{\"id\":101,\"description\":\"灭火器过期\"}]").putExtra("selectedProblemName", "灭火器过期"));
        add.findViewById(R.id.bt_submit).performClick();
        // A first submit without a department is refused with this toast, and nothing is posted.
        // The department is picked only after this check.
        assertEquals("请确定责任部门", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.et_workable_depart, GetResponDepartmentTree4AqjdActivity.class,
                new Intent().putExtra("result", "{\"departmentId\":\"W1\",\"allName\":\"示例工务段\"}"));
        ((EditText) add.findViewById(R.id.et_rectify_time)).setText("2026-12-20");
        ((EditText) add.findViewById(R.id.et_rectify_request)).setText("立即更换");
        add.findViewById(R.id.bt_submit).performClick();
        // Submission only goes ahead once the confirmation dialog is accepted.
        confirm();

        StandInServer.Request request = sent("addCheckNotification");
        // The notice travels as a JSON string inside the request parameters, so it is parsed a
        // second time here.
        JSONObject notice = new JSONObject(request.sql.getString("checkNotificationJson"));
        assertEquals("W1", notice.getString("departmentId"));
        // Problem ids come from the picker's result array. With one pick, id 101 becomes the
        // string "101".
        assertEquals("101", notice.getString("checkProblemIds"));
        assertEquals("2026-12-20", notice.getString("rectifyTime"));
        assertEquals("立即更换", notice.getString("rectifyOpinions"));
        // type2 is not entered in any of the form's fields.
        assertEquals("T2", request.sql.getString("type2"));
        JSONArray persons = new JSONArray(request.sql.getString("checkPersonArray"));
        // The array must hold the picked inspector A2 and also a second ID card that was never
        // picked. So the form adds a person of its own to those picked.
        assertTrue(persons.toString(), persons.toString().contains("A2") && persons.toString().contains("510100198001010011"));
    }

    @Test
    public void aCheckNoticePickedInTheQueryIsModified() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getCheckNotificationList", ok("{\"list\":[{\"id\":5,\"status\":0,\"profession\":\"工\",\"year\":\"2026\",\"number\":1,"
                + "\"problemDescription\":\"站台边缘破损\",\"allName\":\"示例工务车间\",\"departmentId\":\"D200\",\"rectifyTime\":\"2026-12-20\","
                + "\"rectifyOpinions\":\"立即修复\",\"checkProblemIds\":\"101,102\",\"checkPersonNames\":\"张三,赵二\"}]}"));
        server.reply("getCheckNotificationAndPersonList", ok("[{\"idCard\":\"510100198001010011\",\"personName\":\"张三\"},"
                + "{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"示例电务段\"}]"));
        // The empty uuid here contrasts with the later tests, where a non-empty uuid is paired
        // with an upload.
        server.reply("updateCheckNotification", "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"\"}");
        CheckNotificationInforQuery4AqjdActivity query = open(CheckNotificationInforQuery4AqjdActivity.class);
        // A status of 0 is shown on the list as the pending label; finding that text also proves
        // the row rendered.
        row((ListView) query.findViewById(R.id.xlistview_problem_item), "状态：待下发").performClick();
        CheckNotificationInforUpdate4AqjdActivity update = open(CheckNotificationInforUpdate4AqjdActivity.class, started(query), true);
        // The update screen loads the inspectors of the chosen notice by its id, 5.
        assertEquals(5, sent("getCheckNotificationAndPersonList").sql.getInt("checkNotificationId"));
        assertEquals("站台边缘破损", ((EditText) update.findViewById(R.id.et_problem_dis)).getText().toString());
        // The problem field shows a count of problems. The two ids in "101,102" give "2".
        assertEquals("2", ((EditText) update.findViewById(R.id.et_check_problem)).getText().toString());

        pick(update, R.id.et_workable_depart, GetResponDepartmentTree4AqjdActivity.class,
                new Intent().putExtra("result", "{\"departmentId\":\"W3\",\"allName\":\"示例电务段\"}"));
        ((EditText) update.findViewById(R.id.et_problem_dis)).setText("站台边缘破损，已设围挡");
        update.findViewById(R.id.bt_submit).performClick();
        confirm();
        StandInServer.Request request = sent("updateCheckNotification");
        JSONObject notice = new JSONObject(request.sql.getString("checkNotificationJson"));
        assertEquals(5, notice.getInt("id"));
        assertEquals("W3", notice.getString("departmentId"));
        assertEquals("示例电务段", notice.getString("allName"));
        assertEquals("站台边缘破损，已设围挡", notice.getString("problemDescription"));
        // The problem ids were not touched, so the stored list is sent back unchanged.
        assertEquals("101,102", notice.getString("checkProblemIds"));
        // No attachment was picked, so the request marks the attachments as unchanged.
        assertEquals("0", request.sql.getString("attachModify"));
        assertTrue(request.sql.getString("checkPersonArray").contains("A2"));
        // After a successful update the screen finishes itself. The wait allows for the reply
        // being handled off the test thread.
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return update.isFinishing();
            }
        });
    }

    @Test
    public void aFailedAttachmentUploadStopsAfterOneTry() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getCheckNotificationAndPersonList", ok("[]"));
        // A non-empty uuid in the update reply is what leads on to an attachment upload in this
        // test.
        server.reply("updateCheckNotification", "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"U1\"}");
        // A three-byte temp file is enough, because only the upload request is counted, not its
        // content.
        File photo = File.createTempFile("notice", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        CheckNotificationInforUpdate4AqjdActivity update = open(CheckNotificationInforUpdate4AqjdActivity.class, new Intent().putExtra("checkNotification4Aqjd",
                "{\"id\":5,\"status\":0,\"problemDescription\":\"站台边缘破损\",\"allName\":\"示例工务车间\",\"departmentId\":\"D200\",\"rectifyTime\":\"2026-12-20\",\"rectifyOpinions\":\"立即修复\"}"));
        update.findViewById(R.id.et_attachment).performClick();
        // The Uri of the file is returned as the attachment chooser's result.
        shadowOf(update).receiveResult(started(update), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        update.findViewById(R.id.bt_submit).performClick();
        confirm();
        // No uploadAttachment reply is registered here. The screen then shows its server-busy
        // toast.
        sent("uploadAttachment");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "服务器忙，请稍后...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Exactly one upload request: the failure must not be retried.
        assertEquals(1, server.requests("uploadAttachment").size());
    }

    @Test
    public void aRefusedSliceStopsTheCheckNoticeAttachmentUpload() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("getCheckNotificationAndPersonList", ok("[]"));
        server.reply("updateCheckNotification", "{\"success\":true,\"msg\":\"修改成功\",\"uuid\":\"U1\"}");
        server.reply("uploadAttachment", "{\"success\":false,\"msg\":\"分片失败\"}");
        File photo = File.createTempFile("notice", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // bufferSize is static and shared, so it is saved here and restored in finally.
        int bufferSize = SystemConstant4Aqjd.bufferSize;
        // With a slice size of 2, the three-byte file splits into two slices (2 and 1). A second
        // upload request could only follow if the refusal of the first one did not stop the loop.
        SystemConstant4Aqjd.bufferSize = 2;
        try {
            CheckNotificationInforUpdate4AqjdActivity update = open(CheckNotificationInforUpdate4AqjdActivity.class, new Intent().putExtra("checkNotification4Aqjd",
                    "{\"id\":5,\"status\":0,\"problemDescription\":\"站台边缘破损\",\"allName\":\"示例工务车间\",\"departmentId\":\"D200\",\"rectifyTime\":\"2026-12-20\",\"rectifyOpinions\":\"立即修复\"}"));
            update.findViewById(R.id.et_attachment).performClick();
            shadowOf(update).receiveResult(started(update), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            update.findViewById(R.id.bt_submit).performClick();
            confirm();
            sent("uploadAttachment");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "分片失败".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // This gives background work time and then drains the main looper, so any second slice
            // would already be counted.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, server.requests("uploadAttachment").size());
        } finally {
            SystemConstant4Aqjd.bufferSize = bufferSize;
            photo.delete();
        }
    }

    @Test
    public void aCheckNoticeWithoutARectifyTimeIsListed() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        // This row has no rectifyTime or other optional fields, and the list must still render it.
        server.reply("getCheckNotificationList", ok("{\"list\":[{\"id\":8,\"status\":1,\"problemDescription\":\"道岔缺油\"}]}"));
        CheckNotificationInforQuery4AqjdActivity query = open(CheckNotificationInforQuery4AqjdActivity.class);
        // row() doing its lookup is the whole check here. It passes only if a row with that
        // description is shown.
        row((ListView) query.findViewById(R.id.xlistview_problem_item), "问题描述：道岔缺油");
    }

    @Test
    public void aSuperviseNoticeIsAddedWithTheProblemsTickedInThePicker() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("checkProblemSearch", ok("[{\"id\":102,\"description\":\"防护栏缺失\"},{\"id\":103,\"description\":\"标志不清\"}]"));
        server.reply("addSuperviseNotification", "{\"success\":true,\"msg\":\"新增成功\"}");
        SuperviseNotificationInforAdd4AqjdActivity add = open(SuperviseNotificationInforAdd4AqjdActivity.class);
        Intent problems = pick(add, R.id.et_check_problem, CheckProblemNotificationQuery4AqjdActivity.class);
        // This time the real picker is opened, so ticking and confirming are exercised instead of
        // faking a result.
        CheckProblemNotificationQuery4AqjdActivity picker = open(CheckProblemNotificationQuery4AqjdActivity.class, problems);
        // The supervise notice asks the picker for problems with isNotification set to 0.
        assertEquals(0, sent("checkProblemSearch").sql.getInt("isNotification"));
        CheckBox tick = (CheckBox) row((ListView) picker.findViewById(R.id.xlistview_key_item), "防护栏缺失").findViewById(R.id.ck_problem_notice_check);
        tick.performClick();
        // tv_right confirms the ticked problems, and a dialog then asks for confirmation before
        // the picker sets its result.
        picker.findViewById(R.id.tv_right).performClick();
        confirm();
        // Robolectric does not pass results between separately built activities. The picker's code
        // and intent are therefore handed to the form by hand.
        shadowOf(add).receiveResult(problems, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pick(add, R.id.et_workable_depart, GetResponDepartmentTree4AqjdActivity.class,
                new Intent().putExtra("result", "{\"departmentId\":\"W2\",\"allName\":\"示例电务段\"}"));
        ((EditText) add.findViewById(R.id.et_rectify_time)).setText("7");
        ((EditText) add.findViewById(R.id.et_rectify_request)).setText("限期修复");
        add.findViewById(R.id.bt_submit).performClick();
        confirm();
        JSONObject notice = new JSONObject(sent("addSuperviseNotification").sql.getString("superviseNotificationJson"));
        assertEquals("W2", notice.getString("departmentId"));
        assertEquals(7, notice.getInt("rectifyDays"));
        // Only the ticked problem 102 is sent; the unticked 103 is left out.
        assertEquals("102", notice.getString("checkProblemIds"));
    }

    @Test
    public void aSuperviseCommandIsAddedWithoutTheJointInspectorRemovedAgain() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("addSuperviseCommand", "{\"success\":true,\"msg\":\"新增成功\"}");
        SuperviseCommandInforAdd4AqjdActivity add = open(SuperviseCommandInforAdd4AqjdActivity.class);
        pick(add, R.id.ib_seachspe_add_more, PersonInforQuery4AqjdActivity.class, new Intent().putExtra("result",
                "[{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"示例电务段\"},{\"idCard\":\"A3\",\"personName\":\"钱三\",\"allName\":\"示例工务段\"}]"));
        // This opens the removal screen with the intent the form started, so the screen lists the
        // inspectors picked above.
        Intent inspectors = pick(add, R.id.ib_seachspe_delete_more, PersonInforDelete4AqjdActivity.class);
        PersonInforDelete4AqjdActivity delete = open(PersonInforDelete4AqjdActivity.class, inspectors);
        // The delete button on A2's row removes that inspector, after a confirmation.
        row((ListView) delete.findViewById(R.id.problem_infor_list_query), "姓名：赵二").findViewById(R.id.ib_seachspe_delete).performClick();
        confirm();
        // tv_left leaves the removal screen, which sets its result with the remaining inspectors.
        delete.findViewById(R.id.tv_left).performClick();
        shadowOf(add).receiveResult(inspectors, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());

        pick(add, R.id.et_check_problem, CheckProblemNotificationQuery4AqjdActivity.class,
                new Intent().putExtra("result", "[{\"id\":104,\"description\":\"信号机灯泡损坏\"}]").putExtra("selectedProblemName", "信号机灯泡损坏"));
        pick(add, R.id.et_workable_depart, GetResponDepartmentTree4AqjdActivity.class,
                new Intent().putExtra("result", "{\"departmentId\":\"W2\",\"allName\":\"示例电务段\"}"));
        ((EditText) add.findViewById(R.id.et_rectify_time)).setText("5");
        ((EditText) add.findViewById(R.id.et_rectify_request)).setText("限期修复");
        add.findViewById(R.id.bt_submit).performClick();
        confirm();
        StandInServer.Request request = sent("addSuperviseCommand");
        JSONObject command = new JSONObject(request.sql.getString("superviseCommandJson"));
        assertEquals(5, command.getInt("rectifyDays"));
        assertEquals("104", command.getString("checkProblemIds"));
        String persons = request.sql.getString("checkPersonArray");
        // Only A3 may remain after the removal; A2 must be absent from the posted array.
        assertTrue(persons, persons.contains("A3") && !persons.contains("A2"));
    }

    @Test
    public void aSuperviseCommandsFailedAttachmentUploadStopsAfterOneTry() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        server.reply("addSuperviseCommand", "{\"success\":true,\"msg\":\"新增成功\",\"uuid\":\"U2\"}");
        File photo = File.createTempFile("command", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        SuperviseCommandInforAdd4AqjdActivity add = open(SuperviseCommandInforAdd4AqjdActivity.class);
        pick(add, R.id.et_check_problem, CheckProblemNotificationQuery4AqjdActivity.class,
                new Intent().putExtra("result", "[{\"id\":104,\"description\":\"信号机灯泡损坏\"}]").putExtra("selectedProblemName", "信号机灯泡损坏"));
        pick(add, R.id.et_workable_depart, GetResponDepartmentTree4AqjdActivity.class,
                new Intent().putExtra("result", "{\"departmentId\":\"W2\",\"allName\":\"示例电务段\"}"));
        ((EditText) add.findViewById(R.id.et_rectify_time)).setText("5");
        ((EditText) add.findViewById(R.id.et_rectify_request)).setText("限期修复");
        add.findViewById(R.id.et_attachment).performClick();
        shadowOf(add).receiveResult(started(add), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.bt_submit).performClick();
        confirm();
        // As with the check notice, no upload reply is stubbed, and the directive form shows the
        // busy toast.
        sent("uploadAttachment");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "服务器忙，请稍后...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // One request only: the directive form does not retry a failed upload either.
        assertEquals(1, server.requests("uploadAttachment").size());
    }

    @Test
    public void aSuperviseCommandWithoutAttachmentEndsWhenItsReplyCarriesAnUploadId() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14\"}"));
        // The reply carries an upload id, yet no attachment was chosen. The form must still end
        // instead of waiting for an upload.
        server.reply("addSuperviseCommand", "{\"success\":true,\"msg\":\"新增成功\",\"uuid\":\"U3\"}");
        final SuperviseCommandInforAdd4AqjdActivity add = open(SuperviseCommandInforAdd4AqjdActivity.class);
        pick(add, R.id.et_check_problem, CheckProblemNotificationQuery4AqjdActivity.class,
                new Intent().putExtra("result", "[{\"id\":104,\"description\":\"信号机灯泡损坏\"}]").putExtra("selectedProblemName", "信号机灯泡损坏"));
        pick(add, R.id.et_workable_depart, GetResponDepartmentTree4AqjdActivity.class,
                new Intent().putExtra("result", "{\"departmentId\":\"W2\",\"allName\":\"示例电务段\"}"));
        ((EditText) add.findViewById(R.id.et_rectify_time)).setText("5");
        ((EditText) add.findViewById(R.id.et_rectify_request)).setText("限期修复");
        add.findViewById(R.id.bt_submit).performClick();
        confirm();
        sent("addSuperviseCommand");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The success toast is the msg text from the add reply.
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
    }
}
