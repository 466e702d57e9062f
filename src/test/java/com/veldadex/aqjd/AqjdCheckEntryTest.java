/*
 * Drives the check-entry form with Robolectric against a stub server. The server gets a canned
 * reply for each method name, and the test later reads back the request the form sent. Pickers are
 * never actually run: pick() clicks a field, checks which picker its intent targets, and delivers
 * a made-up "result" extra to the form as if that picker had returned RESULT_OK. The first two
 * tests fill the same form and differ only in the button pressed, which decides the isSubmit flag.
 * The third test opens the problem list from an intent extra and hands the detail screen's result
 * back to the list by hand.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.veldadex.aqjd.activity.CheckAddressTree4AqjdActivity;
import com.veldadex.aqjd.activity.CheckItemTree4AqjdActivity;
import com.veldadex.aqjd.activity.CheckTypeTree4AqjdActivity;
import com.veldadex.aqjd.activity.GetDepartmentObsTree4AqjdActivity;
import com.veldadex.aqjd.activity.LeaderSubmitInforActivity;
import com.veldadex.aqjd.activity.ProblemFindQuery4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemFindQueryDetails4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** A cadre records an inspection from the "check entry" tile and submits it (a check under 30 minutes is warned about); a drafted problem is edited. */
@RunWith(RobolectricTestRunner.class)
public class AqjdCheckEntryTest extends AqjdScreenTestBase {

    /**
     * Clicks the field, then checks that the intent it started targets the expected picker class.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, String result) throws Exception {
        activity.findViewById(viewId).performClick();
        Intent started = started(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // The result is delivered with the same started intent, because receiveResult uses that
        // intent to find the request code the form is waiting on.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", result));
    }

    @Test
    public void aShortCheckIsSubmittedAfterTheWarning() throws Exception {
        cadre();
        // The current-date reply is stubbed before the form opens. Its 10:00 is later than both
        // check times typed below.
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14 10:00:00\"}"));
        server.reply("addCheckInfoAndProblem", "{\"success\":true,\"msg\":\"提交成功\"}");
        Activity home = open(Activity.class);
        // Position 0 of the home grid is the check-entry tile. Clicking its view starts the form,
        // and started(home) passes that intent to open.
        new MyGridHomeQuickAdapter(home, home).getView(0, null, new GridView(home)).performClick();
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class, started(home), true);

        ((EditText) check.findViewById(R.id.et_check_start_time)).setText("2026-12-14 08:00:00");
        ((EditText) check.findViewById(R.id.et_check_end_time)).setText("2026-12-14 08:20:00");
        // Submitting with only the times filled stops at the first missing-field toast, so the
        // check type is validated before any dialog appears or any request is sent.
        check.findViewById(R.id.bt_submit).performClick();
        assertEquals("请确定检查类型", ShadowToast.getTextOfLatestToast());
        // The type picker returns a single JSON object whose value "2" is later sent as checkType
        // 2. The place and content pickers return arrays.
        pick(check, R.id.et_check_type, CheckTypeTree4AqjdActivity.class, "{\"value\":\"2\",\"text\":\"专项检查\",\"allName\":\"专项检查\"}");
        pick(check, R.id.et_check_place, CheckAddressTree4AqjdActivity.class, "[{\"id\":\"P5\",\"allName\":\"示例站\"}]");
        pick(check, R.id.et_check_content, CheckItemTree4AqjdActivity.class, "[{\"id\":31,\"allName\":\"消防设施\"}]");
        // The times run from 08:00 to 08:20, which is 20 minutes. That is under 30, so this submit
        // raises the short-check warning dialog instead of sending straight away.
        check.findViewById(R.id.bt_submit).performClick();

        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检查时间小于30分钟"));
        // confirm() accepts the warning, and only after that is addCheckInfoAndProblem found in
        // the server's requests.
        confirm();
        StandInServer.Request request = sent("addCheckInfoAndProblem");
        // A submit sends isSubmit "1"; the save test below expects "0".
        assertEquals("1", request.sql.getString("isSubmit"));
        // The content picker's numeric id 31 arrives as the string "31".
        assertEquals("31", request.sql.getString("checkItemIds"));
        assertEquals("510100198001010011", request.sql.getString("idCard"));
        // checkInfoJson is a JSON string nested inside the request, so it has to be parsed a
        // second time.
        JSONObject checkInfo = new JSONObject(request.sql.getString("checkInfoJson"));
        assertEquals(2, checkInfo.getInt("checkType"));
        // checkAddressNames carries the allName of the single place that was picked.
        assertEquals("示例站", checkInfo.getString("checkAddressNames"));
        assertEquals("2026-12-14 08:20:00", checkInfo.getString("endCheckTime"));
    }

    @Test
    public void aSavedCheckSendsTheIdsOfTheRisksToRecheck() throws Exception {
        cadre();
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2026-12-14 10:00:00\"}"));
        server.reply("addCheckInfoAndProblem", "{\"success\":true,\"msg\":\"保存成功\"}");
        // Opened without the home tile's intent; the test relies on the form working without it.
        LeaderSubmitInforActivity check = open(LeaderSubmitInforActivity.class);
        ((EditText) check.findViewById(R.id.et_check_start_time)).setText("2026-12-14 08:00:00");
        ((EditText) check.findViewById(R.id.et_check_end_time)).setText("2026-12-14 08:20:00");
        pick(check, R.id.et_check_type, CheckTypeTree4AqjdActivity.class, "{\"value\":\"2\",\"text\":\"专项检查\",\"allName\":\"专项检查\"}");
        pick(check, R.id.et_check_place, CheckAddressTree4AqjdActivity.class, "[{\"id\":\"P5\",\"allName\":\"示例站\"}]");
        pick(check, R.id.et_check_content, CheckItemTree4AqjdActivity.class, "[{\"id\":31,\"allName\":\"消防设施\"}]");
        // The recheck picker returns whole risk objects, but only their riskId reaches the
        // request, as safetyRiskLibIds.
        pick(check, R.id.et_risk_recheck, GetDepartmentObsTree4AqjdActivity.class,
                "[{\"riskId\":71,\"departmentId\":\"D100\",\"riskLevel\":2,\"riskName\":\"调车冲突\",\"type\":1}]");
        // Saving also asks for confirmation before anything is sent.
        check.findViewById(R.id.bt_save).performClick();
        confirm();
        StandInServer.Request request = sent("addCheckInfoAndProblem");
        assertEquals("0", request.sql.getString("isSubmit"));
        assertEquals("71", request.sql.getString("safetyRiskLibIds"));
    }

    @Test
    public void aDraftedProblemIsEditedFromTheProblemList() throws Exception {
        cadre();
        // The list gets its problems and checkItemIds as string extras rather than from the
        // server, so no reply is stubbed in this test.
        Intent toList = new Intent().putExtra("checkItemIds", "31").putExtra("checkProblem4AqjdList", "[{\"isLibraryInnerProblem\":0,"
                + "\"isSpanDepartment\":0,\"isBusinessGuidance\":0,\"isExternal\":0,\"executeDepartmentName\":\"示例车站\",\"checkItemName\":\"消防设施\","
                + "\"level\":\"B\",\"rectifyDate\":\"2099-12-30\",\"problemClassifyName\":\"设备\",\"problemDivideNames\":\"客\","
                + "\"description\":\"灭火器过期\",\"requirements\":\"立即更换\",\"workUnit4Aqjd\":{\"departmentId\":\"D101\",\"allName\":\"示例车站\",\"type2\":\"X\"}}]");
        ProblemFindQuery4AqjdActivity list = open(ProblemFindQuery4AqjdActivity.class, toList);
        ListView problems = (ListView) list.findViewById(R.id.problem_infor_list_query);
        // row finds a list entry by its displayed text, label prefix included.
        row(problems, "问题描述：灭火器过期").performClick();
        Intent toDetails = started(list);
        ProblemFindQueryDetails4AqjdActivity details = open(ProblemFindQueryDetails4AqjdActivity.class, toDetails, true);
        EditText description = (EditText) details.findViewById(R.id.et_problem_dis);
        assertEquals("灭火器过期", description.getText().toString());
        description.setText("灭火器压力不足");
        // Pressing the problem button and confirming makes the detail screen set its result, a
        // JSON array whose first element is the edited problem.
        details.findViewById(R.id.bt_problem).performClick();
        confirm();
        JSONObject edited = new JSONArray(shadowOf(details).getResultIntent().getStringExtra("result")).getJSONObject(0);
        assertEquals("灭火器压力不足", edited.getString("description"));
        // Fields that were not edited, such as executeDepartmentName, come back unchanged.
        assertEquals("示例车站", edited.getString("executeDepartmentName"));
        // The detail screen's result code and intent are passed to the list by hand, matched
        // through the toDetails intent.
        shadowOf(list).receiveResult(toDetails, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // row serves as the assertion here: the list must now show a row with the edited
        // description.
        row(problems, "问题描述：灭火器压力不足");
    }
}
