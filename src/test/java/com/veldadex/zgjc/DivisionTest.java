/*
 * Runs three screens for a division user under Robolectric. Each test queues a canned server
 * reply, starts the activity, and then checks two things: the parameters the activity sent and
 * what it does next. The close-out list is followed to the rectify screen it opens. The program
 * list is checked for the extra queries it makes on its own. The score list is checked for the
 * filter a spinner adds to its query.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.veldadex.zgjc.activity.CheckProblemFindCancelNewActivity;
import com.veldadex.zgjc.activity.CheckProblemFindRectifyActivity;
import com.veldadex.zgjc.activity.CheckProgramsActivity;
import com.veldadex.zgjc.activity.PersonalResumptionActivity;
import com.veldadex.zgjc.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Problems awaiting close-out, my check programs, my duty-performance scores. */
@RunWith(RobolectricTestRunner.class)
public class DivisionTest extends ZgjcTestSupport {

    @Test
    public void problemsAwaitingCloseOutOpenTheirRectifications() throws Exception {
        // The reply must be queued before start, because the activity asks for its list while
        // starting. Id 44 in this row is the value the rectify intent must carry.
        server.reply("getCheckProblemSolveListByIdCard", ok("[{\"id\":44,\"description\":\"轨距超限\"}]"));
        CheckProblemFindCancelNewActivity activity = start(CheckProblemFindCancelNewActivity.class);
        // The activity fills in the id card itself; no step of this test supplies it.
        assertEquals("110101198001010011", request("getCheckProblemSolveListByIdCard").sql.getString("idCard"));
        ListView list = (ListView) activity.findViewById(R.id.xlistview_key_item);
        row(list, "轨距超限").findViewById(R.id.tv_problem_rectify).performClick();
        android.content.Intent rectify = nextStarted(activity);
        assertEquals(CheckProblemFindRectifyActivity.class.getName(), rectify.getComponent().getClassName());
        assertEquals(44, rectify.getIntExtra("checkProblemId", -1));
    }

    @Test
    public void checkProgramsShowMainAndSecondaryItems() throws Exception {
        server.reply("getPersonalDivisionCheckProgramList", ok("[{\"checkItemName\":\"消防设施\",\"type\":5}]"));
        CheckProgramsActivity activity = start(CheckProgramsActivity.class);
        // The type 5 item is shown with a bracketed suffix after its checkItemName, so seeing this
        // text proves the reply reached the list.
        waitForText(activity.getWindow().getDecorView(), "消防设施（专项检查）");
        // After the first query the screen also asks for type 1 and type 2 lists. Both are awaited
        // because they can arrive after the first text is drawn.
        waitUntil(() -> server.requests("getPersonalDivisionCheckProgramList").toString().contains("\"type\":1"));
        waitUntil(() -> server.requests("getPersonalDivisionCheckProgramList").toString().contains("\"type\":2"));
    }

    @Test
    public void scoresFilteredByEvaluationWay() throws Exception {
        server.reply("getCheckEvaluateInfoList", ok("{\"list\":[]}"));
        PersonalResumptionActivity activity = start(PersonalResumptionActivity.class);
        request("getCheckEvaluateInfoList");
        ((Spinner) activity.findViewById(R.id.sp_judge_way)).setSelection(2);
        activity.findViewById(R.id.bt_query).performClick();
        waitUntil(() -> server.requests().toString().contains("\"evaluateWay\":2"));
    }
}
