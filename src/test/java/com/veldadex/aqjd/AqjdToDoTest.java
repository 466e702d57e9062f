package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.veldadex.aqjd.activity.CheckTaskRecitify4AqjdActivity;
import com.veldadex.aqjd.activity.NeedDoTaskQuery4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SuperviseCommandInforCheck4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforDeal4AqjdActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the to-do list asks for the three workflows and routes a task by its workflow and task name. */
@RunWith(RobolectricTestRunner.class)
public class AqjdToDoTest extends AqjdTestBase {

    @Test
    public void aTaskOpensTheStepScreenOfItsWorkflow() throws Exception {
        cadre();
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
        assertEquals("CheckNotification,SuperviseNotification,SuperviseCommand",
                sent("getPersonalTask").sql.getString("inDefinitionName"));

        AqjdListSupport.row(list, 0).performClick();
        Intent rectify = started(toDo);
        assertEquals(CheckTaskRecitify4AqjdActivity.class.getName(), rectify.getComponent().getClassName());
        assertEquals(11, new org.json.JSONObject(rectify.getStringExtra("needDoTask")).getInt("businessId"));

        AqjdListSupport.row(list, 1).performClick();
        Intent approve = started(toDo);
        assertEquals(SuperviseNotificationInforDeal4AqjdActivity.class.getName(), approve.getComponent().getClassName());
        assertEquals(1, approve.getIntExtra("index", -1));

        AqjdListSupport.row(list, 2).performClick();
        Intent safetySection = started(toDo);
        assertEquals(SuperviseCommandInforCheck4AqjdActivity.class.getName(), safetySection.getComponent().getClassName());
        assertEquals(3, safetySection.getIntExtra("index", -1));
    }
}
