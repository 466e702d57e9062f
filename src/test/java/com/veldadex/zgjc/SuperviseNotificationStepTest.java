package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.veldadex.zgjc.activity.DictListActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseNotificationAqkActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforDealActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationLeaderApproveActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationRectifyActivity;
import com.veldadex.zgjc.utils.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The leader approves a supervise notice (canned opinion), the unit rectifies it, the safety section hands it to a leader. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseNotificationStepTest extends ZgjcTestSupport {

    @Test
    public void leaderApprovesWithCannedOpinion() throws Exception {
        server.reply("approvalSuperviseNotification", ok("null"));
        SuperviseNotificationLeaderApproveActivity activity = start(SuperviseNotificationLeaderApproveActivity.class,
                new Intent().putExtra("superviseNotification", "{\"id\":31,\"status\":2}"));
        // The search icon opens the dictionary picker, which is asked for audit "通过". The returned
        // description "同意" is copied into the opinion field.
        activity.findViewById(R.id.iv_search).performClick();
        Intent dict = nextStarted(activity);
        assertEquals(DictListActivity.class.getName(), dict.getComponent().getClassName());
        assertEquals("通过", dict.getStringExtra("audit"));
        shadowOf(activity).receiveResult(dict, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"description\":\"同意\",\"checked\":true}"));
        assertEquals("同意", ((EditText) activity.findViewById(R.id.et_problem_opinion)).getText().toString());
        // Confirming bt_problem_cancel sends the approval. The request carries result "1", the
        // opinion, and the id 31 read from the notice extra.
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("approvalSuperviseNotification");
        assertEquals(31, request.sql.getInt("superviseNotificationId"));
        assertEquals("1", request.sql.getString("result"));
        assertEquals("同意", request.sql.getString("opinion"));
        assertEquals("D100", request.sql.getString("departmentId"));
    }

    @Test
    public void safetySectionHandsNoticeToDepartmentLeader() throws Exception {
        // The leader list is queried when the screen starts, using the notice's departmentId W1
        // and businessClassify "ld"; the reply holds a single person.
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L7\",\"personName\":\"吴领导\",\"allName\":\"工务段\"}]"))
                .reply("handSuperviseNotificationToLeader", ok("null"));
        SuperviseNotificationAqkActivity activity = start(SuperviseNotificationAqkActivity.class,
                new Intent().putExtra("superviseNotification", "{\"id\":41,\"departmentId\":\"W1\",\"status\":5}"));
        StandInServer.Request query = request("getProcessPersonList");
        assertEquals("W1", query.sql.getString("departmentId"));
        assertEquals("ld", query.sql.getString("businessClassify"));
        // A row must be selected before the confirm button sends that person's idCard L7 as
        // leaderIdCard.
        row((ListView) activity.findViewById(R.id.person_infor_list_query), "吴领导").performClick();
        activity.findViewById(R.id.bt_person_infor_sure).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("handSuperviseNotificationToLeader");
        assertEquals(41, request.sql.getInt("superviseNotificationId"));
        assertEquals("L7", request.sql.getString("leaderIdCard"));
        assertEquals("110101198001010011", request.sql.getString("idCard"));
    }

    @Test
    public void unitRectifiesNotice() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("rectifySuperviseNotification", "{\"success\":true,\"msg\":\"整改成功\"}");
        SuperviseNotificationRectifyActivity activity = start(SuperviseNotificationRectifyActivity.class,
                new Intent().putExtra("superviseNotification", "{\"id\":42,\"status\":3}"));
        // The rectify time and opinion are still empty, so this click must send nothing.
        activity.findViewById(R.id.bt_problem_rectify).performClick();
        assertEquals(0, server.requests("rectifySuperviseNotification").size());
        ((EditText) activity.findViewById(R.id.et_modify_time_message)).setText("2024-05-09");
        ((EditText) activity.findViewById(R.id.et_modify_opinion_message)).setText("已清理通道");
        activity.findViewById(R.id.bt_problem_rectify).performClick();
        confirmSweetDialog();
        // The rectify record is a JSON string nested in the request and is parsed again. Its
        // superviseNotificationId 42 comes from the extra.
        org.json.JSONObject rectify = new org.json.JSONObject(request("rectifySuperviseNotification").sql.getString("superviseNotificationRectifyJson"));
        assertEquals(42, rectify.getInt("superviseNotificationId"));
        assertEquals("已清理通道", rectify.getString("rectifyCondition"));
    }

    @Test
    public void handingToALeaderWithAnUuidInTheReplyCloses() throws Exception {
        // This reply carries a uuid, and the screen is expected to close and show the reply's msg
        // as a toast.
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L7\",\"personName\":\"吴领导\",\"allName\":\"工务段\"}]"))
                .reply("handSuperviseNotificationToLeader", "{\"success\":true,\"msg\":\"提交成功\",\"uuid\":\"U41\"}");
        SuperviseNotificationAqkActivity activity = start(SuperviseNotificationAqkActivity.class,
                new Intent().putExtra("superviseNotification", "{\"id\":41,\"departmentId\":\"W1\",\"status\":5}"));
        ((EditText) activity.findViewById(R.id.et_person_infor_select)).setText("吴");
        activity.findViewById(R.id.bt_person_infor_sure).performClick();
        assertEquals("请选择审核领导", ShadowToast.getTextOfLatestToast());
        row((ListView) activity.findViewById(R.id.person_infor_list_query), "吴领导").performClick();
        activity.findViewById(R.id.bt_person_infor_sure).performClick();
        confirmSweetDialog();
        request("handSuperviseNotificationToLeader");
        // Polled because the reply is handled off the test thread; the toast is read only after
        // the screen is finishing.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSliceStopsTheRectifyUpload() throws Exception {
        // After the rectify reply the attachment upload is expected to start, and the server
        // refuses its first slice with "分片失败".
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("rectifySuperviseNotification", "{\"success\":true,\"msg\":\"整改成功\",\"uuid\":\"U42\"}")
                .reply("uploadAttachment", refused("分片失败"));
        File photo = File.createTempFile("rectify", ".jpg");
        // With 3 bytes and bufferSize set to 2 the file splits into two slices, bytes 1–2 and byte
        // 3. The single upload request asserted below shows that the refused first slice stops the
        // second.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        int bufferSize = SystemConstant.bufferSize;
        SystemConstant.bufferSize = 2;
        try {
            SuperviseNotificationRectifyActivity activity = start(SuperviseNotificationRectifyActivity.class,
                    new Intent().putExtra("superviseNotification", "{\"id\":42,\"status\":3}"));
            // The attachment field opens a picker; the picker's result returns the temp file's Uri
            // as the intent data.
            activity.findViewById(R.id.et_modify_attachment_message).performClick();
            shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ((EditText) activity.findViewById(R.id.et_modify_time_message)).setText("2024-05-09");
            ((EditText) activity.findViewById(R.id.et_modify_opinion_message)).setText("已清理通道");
            activity.findViewById(R.id.bt_problem_rectify).performClick();
            confirmSweetDialog();
            request("uploadAttachment");
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "分片失败".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Gives a second slice time to reach the server, if one were sent, before the requests
            // are counted.
            Thread.sleep(300);
            idle();
            assertEquals(1, server.requests("uploadAttachment").size());
        } finally {
            // Restored even when an assertion fails, because the field is static and shared with
            // other tests.
            SystemConstant.bufferSize = bufferSize;
            photo.delete();
        }
    }

    @Test
    public void approvalOfANoticeThatDidNotLoadSaysTheServerIsBusy() throws Exception {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06\"}"))
                .reply("getSuperviseNotificationDetail", refused("查询失败"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The deal screen loads notice 31 from the needDoTask extra, and its refused detail query
        // shows "查询失败".
        SuperviseNotificationInforDealActivity activity = start(SuperviseNotificationInforDealActivity.class,
                new Intent().putExtra("needDoTask", "{\"businessId\":31}").putExtra("index", 1));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "查询失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With no detail loaded, this button starts no screen and shows only the busy message.
        activity.findViewById(R.id.bt_supervie_cancel).performClick();
        assertNull(nextStarted(activity));
        assertEquals("服务器忙，请稍后...", ShadowToast.getTextOfLatestToast());
    }
}
