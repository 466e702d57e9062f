/*
 * Checks how the to-do screen routes each personal task to the screen of its workflow step. The
 * getPersonalTask reply is built from tasks with businessId, definitionName and taskName. Each row
 * click starts an intent whose target class, "index" extra and "needDoTask" JSON are compared with
 * the expected step. STEPS is both the source of the second test's reply and its expected answers,
 * so a row added to it is tested without other changes. The last test queues no reply and expects
 * the busy toast and an empty list.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.veldadex.aqjd.activity.AuditCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.CheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.HandleCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.NeedDoTaskQuery4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RegisterCheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforAudit4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforCheck4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforDeal4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforRegister4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforDeal4AqjdActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The to-do list asks for the three workflows and routes a task by its workflow and task name; no answer is told. */
@RunWith(RobolectricTestRunner.class)
public class AqjdToDoTest extends AqjdTestBase {

    @Test
    public void aTaskOpensTheStepScreenOfItsWorkflow() throws Exception {
        cadre();
        // One task per workflow. The same task name can lead to different screens in different
        // workflows, so routing depends on both names.
        server.reply("getPersonalTask", ok("{\"list\":["
                + "{\"businessId\":11,\"definitionName\":\"CheckNotification\",\"taskName\":\"部门整改\"},"
                + "{\"businessId\":12,\"definitionName\":\"SuperviseNotification\",\"taskName\":\"领导审批\"},"
                + "{\"businessId\":13,\"definitionName\":\"SuperviseCommand\",\"taskName\":\"安全科处理\"}]}"));
        NeedDoTaskQuery4AqjdActivity toDo = Robolectric.setupActivity(NeedDoTaskQuery4AqjdActivity.class);
        final ListView list = (ListView) toDo.findViewById(R.id.xlistview_problem_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AqjdListSupport.rows(list) == 3;
            }
        });
        // The query names the three workflows in this exact order, comma-separated with no spaces.
        assertEquals("CheckNotification,SuperviseNotification,SuperviseCommand",
                sent("getPersonalTask").sql.getString("inDefinitionName"));

        // Each row is clicked and its intent taken right after the click, so every started intent
        // belongs to the row just clicked.
        AqjdListSupport.row(list, 0).performClick();
        Intent rectify = started(toDo);
        assertEquals(CheckTaskRecitify4AqjdActivity.class.getName(), rectify.getComponent().getClassName());
        // The whole task travels as JSON in needDoTask, so the step screen gets businessId 11 from
        // the row.
        assertEquals(11, new org.json.JSONObject(rectify.getStringExtra("needDoTask")).getInt("businessId"));

        AqjdListSupport.row(list, 1).performClick();
        Intent approve = started(toDo);
        assertEquals(SuperviseNotificationInforDeal4AqjdActivity.class.getName(), approve.getComponent().getClassName());
        // For SuperviseNotification the task name picks an index, and for 领导审批 that index is 1.
        assertEquals(1, approve.getIntExtra("index", -1));

        AqjdListSupport.row(list, 2).performClick();
        Intent safetySection = started(toDo);
        // In SuperviseCommand, 安全科处理 goes to the check screen with index 3, while the same task
        // name in CheckNotification goes to the handle screen.
        assertEquals(SuperviseCommandInforCheck4AqjdActivity.class.getName(), safetySection.getComponent().getClassName());
        assertEquals(3, safetySection.getIntExtra("index", -1));
    }

    /** Each workflow step by its task name: {definitionName, taskName, screen, index (-1: none)}. */
    private static final Object[][] STEPS = {
            {"CheckNotification", "安全科处理", HandleCheckTaskRecitify4AqjdActivity.class, -1},
            {"CheckNotification", "领导审核", AuditCheckTaskRecitify4AqjdActivity.class, -1},
            {"CheckNotification", "销号", RegisterCheckTaskRecitify4AqjdActivity.class, -1},
            {"SuperviseNotification", "部门整改", SuperviseNotificationInforDeal4AqjdActivity.class, 2},
            {"SuperviseNotification", "安全科处理", SuperviseNotificationInforDeal4AqjdActivity.class, 3},
            {"SuperviseNotification", "领导审核", SuperviseNotificationInforDeal4AqjdActivity.class, 4},
            {"SuperviseNotification", "销号", SuperviseNotificationInforDeal4AqjdActivity.class, 5},
            {"SuperviseCommand", "领导审批", SuperviseCommandInforDeal4AqjdActivity.class, 1},
            {"SuperviseCommand", "部门整改", SuperviseCommandInforRecitify4AqjdActivity.class, 2},
            {"SuperviseCommand", "领导审核", SuperviseCommandInforAudit4AqjdActivity.class, 4},
            {"SuperviseCommand", "销号", SuperviseCommandInforRegister4AqjdActivity.class, 5}};

    @Test
    public void everyStepOfTheThreeWorkflowsIsRoutedByItsTaskName() throws Exception {
        cadre();
        // Each task's businessId is its position in STEPS, so the loop below can match a started
        // intent back to its row. The first task gets no leading comma.
        StringBuilder tasks = new StringBuilder();
        for (int i = 0; i < STEPS.length; i++) {
            // Builds, for example,
            // {"businessId":0,"definitionName":"CheckNotification","taskName":"安全科处理"} for the
            // first row of STEPS.
            tasks.append(i == 0 ? "" : ",").append("{\"businessId\":").append(i)
                    .append(",\"definitionName\":\"").append(STEPS[i][0]).append("\",\"taskName\":\"").append(STEPS[i][1]).append("\"}");
        }
        server.reply("getPersonalTask", ok("{\"list\":[" + tasks + "]}"));
        NeedDoTaskQuery4AqjdActivity toDo = Robolectric.setupActivity(NeedDoTaskQuery4AqjdActivity.class);
        final ListView list = (ListView) toDo.findViewById(R.id.xlistview_problem_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until every row of STEPS is shown, since clicking a missing row would
                // fail.
                return AqjdListSupport.rows(list) == STEPS.length;
            }
        });
        for (int i = 0; i < STEPS.length; i++) {
            AqjdListSupport.row(list, i).performClick();
            Intent step = started(toDo);
            // which names the workflow and task in failure messages, so a failing assertion tells
            // which step was routed wrong.
            String which = STEPS[i][0] + " " + STEPS[i][1];
            assertEquals(which, ((Class<?>) STEPS[i][2]).getName(), step.getComponent().getClassName());
            // -1 in STEPS means the intent carries no index extra. getIntExtra then falls back to
            // the same -1.
            assertEquals(which, STEPS[i][3], step.getIntExtra("index", -1));
            // Shows that the task of the clicked row, not a neighbouring one, was handed to the
            // step screen.
            assertEquals(which, i, new org.json.JSONObject(step.getStringExtra("needDoTask")).getInt("businessId"));
        }
    }

    @Test
    public void withoutAnAnswerTheListTellsTheServerIsBusy() throws Exception {
        cadre();
        NeedDoTaskQuery4AqjdActivity toDo = Robolectric.setupActivity(NeedDoTaskQuery4AqjdActivity.class);
        // Only checks that the request went out. Without a queued reply the screen must fall back
        // to the busy toast.
        sent("getPersonalTask");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "服务器忙，请稍后...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failed request the list stays at zero rows rather than showing stale or empty
        // placeholders.
        assertEquals(0, AqjdListSupport.rows((ListView) toDo.findViewById(R.id.xlistview_problem_item)));
    }
}
