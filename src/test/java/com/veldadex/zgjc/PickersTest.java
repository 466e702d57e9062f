/*
 * Drives the pickers that the check and notice forms open for a result. Each test starts a picker
 * with the extras a form would send, answers its server call, taps a row or a confirm button, and
 * then reads the "result" extra of the result intent. That extra is a JSON string: a single object
 * for single picks and an array for multi picks. Where a picker queries the server, the test also
 * pins the keys of the request's sql object, which both sides rely on.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.activity.DictListActivity;
import com.veldadex.zgjc.activity.LeaderPersonInforQueryActivity;
import com.veldadex.zgjc.activity.PersonInforQueryActivity;
import com.veldadex.zgjc.activity.ProblemFindQueryActivity;
import com.veldadex.zgjc.activity.ProblemFindQueryDetailsActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.TrainBelongsQueryActivity;
import com.veldadex.zgjc.utils.SystemConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Pickers of the check and notice forms (opinion, joint inspectors, leader, train) and the problem list of a check. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends ZgjcTestSupport {

    @Test
    public void opinionDictionaryFollowsAuditResult() throws Exception {
        // The audit extra chooses which dictionary the list offers. With this value, the row
        // tapped below must be among them.
        DictListActivity activity = start(DictListActivity.class, new Intent().putExtra("audit", "驳回"));
        ListView list = (ListView) activity.findViewById(R.id.lv_dict);
        // Here the pick goes through the list's item click, and no confirm button is pressed. Only
        // the returned content is checked, not the position or id passed.
        list.performItemClick(row(list, "整改不到位"), 1, 1);
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        // The returned description is longer than the tapped row's text, so the picker returns
        // fuller text than it displays.
        assertEquals("整改不到位，请重新整改", result.getString("description"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void jointInspectorsAreTickedAndReturned() throws Exception {
        // Two people are offered and only the second is tapped, so a result of exactly one entry
        // shows that the other row is left out.
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"A1\",\"personName\":\"王一\",\"allName\":\"工务段\"},"
                + "{\"idCard\":\"A2\",\"personName\":\"赵二\",\"allName\":\"电务段\"}]"));
        PersonInforQueryActivity activity = start(PersonInforQueryActivity.class);
        // No departmentId extra is given, so the T3 in the request does not come from this intent.
        assertEquals("T3", request("getProcessPersonList").sql.getString("departmentId"));
        ListView list = (ListView) activity.findViewById(R.id.person_infor_list_query);
        // In this picker a row tap only marks the row. Nothing is returned until the select button
        // is pressed.
        row(list, "赵二").performClick();
        activity.findViewById(R.id.bt_person_infor_select).performClick();
        JSONArray result = new JSONArray(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals(1, result.length());
        assertEquals("A2", result.getJSONObject(0).getString("idCard"));
    }

    @Test
    public void leaderIsPickedFromTheResponsibleDepartment() throws Exception {
        server.reply("getProcessPersonList", ok("[{\"idCard\":\"L1\",\"personName\":\"钱领导\",\"allName\":\"工务段\"}]"));
        LeaderPersonInforQueryActivity activity = start(LeaderPersonInforQueryActivity.class,
                new Intent().putExtra("departmentId", "D55"));
        // Unlike the joint picker, the department comes from the caller's extra, and the request
        // also carries businessClassify "ld".
        StandInServer.Request request = request("getProcessPersonList");
        assertEquals("D55", request.sql.getString("departmentId"));
        assertEquals("ld", request.sql.getString("businessClassify"));
        ListView list = (ListView) activity.findViewById(R.id.person_infor_list_query);
        // For the leader, one row tap sets the result straight away, and the result is one object
        // rather than an array.
        row(list, "钱领导").performClick();
        assertEquals("L1", new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result")).getString("idCard"));
    }

    @Test
    public void trainBelongsValuesSurviveTheCheckFormsConversion() throws Exception {
        TrainBelongsQueryActivity activity = start(TrainBelongsQueryActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.risk_consequence_infor_list_query);
        row(list, "货").performClick();
        activity.findViewById(R.id.bt_risk_consequence_infor_select).performClick();
        // The result is an array of JSON strings, one per pick. Element 0 is read back into
        // OtherType the same way the check form reads it.
        JSONArray result = new JSONArray(shadowOf(activity).getResultIntent().getStringExtra("result"));
        // the check form joins SystemConstant.stringToInt(value.toString()) of each pick
        OtherType picked = new Gson().fromJson(result.getString(0), OtherType.class);
        // The value of the tapped row must still give 2 through stringToInt of its toString after
        // the Gson round trip, because that is what the form joins.
        assertEquals(2, SystemConstant.stringToInt(picked.getValue().toString()));
    }

    @Test
    public void problemListIsEditedAndHandedBack() throws Exception {
        // The problem list arrives as a JSON string extra. The check item ids must be forwarded
        // unchanged to the detail screen.
        ProblemFindQueryActivity activity = start(ProblemFindQueryActivity.class, new Intent()
                .putExtra("checkProblemList", "[{\"description\":\"灭火器过期\"},{\"description\":\"台账缺页\"}]")
                .putExtra("checkItemIds", "3,4"));
        ListView list = (ListView) activity.findViewById(R.id.problem_infor_list_query);
        row(list, "台账缺页").performClick();
        Intent details = nextStarted(activity);
        assertEquals(ProblemFindQueryDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping the second row must pass the zero-based index 1 to the detail.
        assertEquals(1, details.getIntExtra("index", -1));
        assertEquals("3,4", details.getStringExtra("checkItemIds"));
        // The detail answers with a one-entry list, which is shorter than the two the list started
        // with.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK,
                new Intent().putExtra("result", "[{\"description\":\"灭火器过期\"}]"));
        activity.findViewById(R.id.tv_left).performClick();
        // A length of 1 shows that the list handed back is the one the detail returned, not the
        // original two entries.
        assertEquals(1, new JSONArray(shadowOf(activity).getResultIntent().getStringExtra("result")).length());
    }
}
