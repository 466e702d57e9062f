/*
 * Records a check through the leader's submit screen. The two times are typed. Type, place and
 * items come from three pickers, each returning a JSON string under the result extra. Save and
 * submit both raise a confirm dialog before the single addCheckInfoAndProblem call, and its
 * isSubmit flag tells a draft from a submission. A second place pick checks that the place list is
 * replaced, not appended to.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veldadex.zgjc.activity.CheckAddressTreeActivity;
import com.veldadex.zgjc.activity.CheckItemTreeActivity;
import com.veldadex.zgjc.activity.CheckTypeTreeActivity;
import com.veldadex.zgjc.activity.LeaderSubmitInforActivity;
import com.veldadex.zgjc.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Record a check (time, type, place, items) and save it as a draft or submit it. */
@RunWith(RobolectricTestRunner.class)
public class LeaderSubmitTest extends ZgjcTestSupport {

    /**
     * Answers a picker with a JSON string that the screen parses. Its shape must therefore match
     * the picker: one object for the type, arrays for places and items.
     */
    private void pick(Activity activity, int viewId, Class<?> picker, String result) {
        activity.findViewById(viewId).performClick();
        Intent started = nextStarted(activity);
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", result));
        idle();
    }

    private LeaderSubmitInforActivity fillCheck() {
        server.reply("getCurrentDate", ok("{\"currentDate\":\"2024-05-06 10:00:00\"}"))
                .reply("addCheckInfoAndProblem", ok("null"));
        LeaderSubmitInforActivity activity = start(LeaderSubmitInforActivity.class);
        ((EditText) activity.findViewById(R.id.et_check_start_time)).setText("2024-05-06 08:00:00");
        ((EditText) activity.findViewById(R.id.et_check_end_time)).setText("2024-05-06 09:30:00");
        // The type picker's value "2" reaches checkInfoJson as the integer checkType 2.
        pick(activity, R.id.et_check_type, CheckTypeTreeActivity.class, "{\"value\":\"2\",\"text\":\"专项检查\",\"allName\":\"专项检查\"}");
        pick(activity, R.id.et_check_place, CheckAddressTreeActivity.class, "[{\"id\":\"P5\",\"allName\":\"成都东站\"}]");
        pick(activity, R.id.et_check_content, CheckItemTreeActivity.class, "[{\"id\":31,\"allName\":\"消防设施\"}]");
        return activity;
    }

    /**
     * Both buttons show a confirm dialog, and the request goes out only once it is confirmed. So
     * the dialog must be confirmed before the request is awaited.
     */
    private StandInServer.Request sent() throws Exception {
        confirmSweetDialog();
        return request("addCheckInfoAndProblem");
    }

    @Test
    public void saveCheckAsDraft() throws Exception {
        LeaderSubmitInforActivity activity = fillCheck();
        activity.findViewById(R.id.bt_save).performClick();
        StandInServer.Request request = sent();
        // A draft is sent with isSubmit "0", while the submit test expects "1" on the same call.
        assertEquals("0", request.sql.getString("isSubmit"));
        // Item id 31 from the picker is sent as the string "31".
        assertEquals("31", request.sql.getString("checkItemIds"));
        JSONObject checkInfo = new JSONObject(request.sql.getString("checkInfoJson"));
        assertEquals(2, checkInfo.getInt("checkType"));
        // The place name sent is the allName of the picked place.
        assertEquals("成都东站", checkInfo.getString("checkAddressNames"));
        assertEquals("2024-05-06 08:00:00", checkInfo.getString("startCheckTime"));
    }

    @Test
    public void submitCheck() throws Exception {
        LeaderSubmitInforActivity activity = fillCheck();
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("1", sent().sql.getString("isSubmit"));
    }

    @Test
    public void placesPickedAgainReplaceTheFirstPick() throws Exception {
        LeaderSubmitInforActivity activity = fillCheck();
        // Picking again replaces the first place, so the sent array must hold only P6, with P5
        // gone.
        pick(activity, R.id.et_check_place, CheckAddressTreeActivity.class, "[{\"id\":\"P6\",\"allName\":\"成都南站\"}]");
        activity.findViewById(R.id.bt_save).performClick();
        JSONArray places = new JSONArray(sent().sql.getString("checkAddressArray"));
        assertEquals(1, places.length());
        assertEquals("P6", places.getJSONObject(0).getString("id"));
    }
}
