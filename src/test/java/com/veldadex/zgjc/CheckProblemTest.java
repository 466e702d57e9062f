/*
 * Opens the cancel screen with a problem passed as JSON in the checkProblem extra; the screen at
 * once looks up that problem's departments. The test picks the reject option and shows that an
 * opinion is required. It then fills the opinion in and checks that solveCheckProblem carries the
 * problem id, the reject code and the departments from the lookup.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.veldadex.zgjc.activity.CheckProblemCancelActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Close out a check problem; a rejection needs an opinion and goes back to the problem's departments. */
@RunWith(RobolectricTestRunner.class)
public class CheckProblemTest extends ZgjcTestSupport {

    @Test
    public void rejectProblemBackToItsDepartments() throws Exception {
        server.reply("getDepartmentByCheckProblemId", ok("[{\"departmentId\":\"W1\",\"allName\":\"工务段线路车间\"}]"))
                .reply("solveCheckProblem", ok("null"));
        CheckProblemCancelActivity activity = start(CheckProblemCancelActivity.class,
                new Intent().putExtra("checkProblem", "{\"id\":44,\"description\":\"轨距超限\"}"));
        // The lookup goes out on start, keyed by the extra's id sent as a string.
        assertEquals("44", request("getDepartmentByCheckProblemId").sql.getString("checkProblemId"));
        ((Spinner) activity.findViewById(R.id.sp_problem_cancel_way)).setSelection(2);
        // Position 2 of the spinner is the reject choice. Idling lets its selection listener run
        // before the button is clicked.
        idle();
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        assertEquals("请输入驳回意见", ShadowToast.getTextOfLatestToast());
        // The whole request log is searched, so no solve request may have gone out at all.
        assertFalse(server.requests().toString().contains("solveCheckProblem"));

        ((EditText) activity.findViewById(R.id.et_problem_opinion)).setText("整改未闭环");
        activity.findViewById(R.id.bt_problem_cancel).performClick();
        confirmSweetDialog();
        StandInServer.Request request = request("solveCheckProblem");
        assertEquals(44, request.sql.getInt("checkProblemId"));
        // The reject choice at spinner position 2 is sent as isPass "3".
        assertEquals("3", request.sql.getString("isPass"));
        // departmentIds comes from the getDepartmentByCheckProblemId reply, so the rejection goes
        // back to W1.
        assertEquals("W1", request.sql.getString("departmentIds"));
        assertEquals("整改未闭环", request.sql.getString("opinion"));
    }
}
