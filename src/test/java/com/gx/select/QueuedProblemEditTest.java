package com.gx.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.time.CheckProblem;
import com.widget.util.ProblemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Job 20: editing a queued inspection problem under the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class QueuedProblemEditTest extends SafetyTestSupport {

    /**
     * Saving takes two clicks. The save button only opens a confirmation dialog, and the dialog's
     * positive button commits. idle() runs each step's posted work before the next step.
     */
    private static void save(Activity edit) {
        edit.findViewById(R.id.showProblemacquire).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void levelBProblemMustBeAssessedBeforeItIsSaved() throws Exception {
        com.widget.util.SystemConstant.person.EM_NAME = "张三"; // signed in: no re-login on resume
        // Both ProblemType lists are static and survive between tests. They are cleared, then
        // refilled with one problem and its name at the same index.
        ProblemType.list.clear();
        ProblemType.checkProblemList.clear();
        CheckProblem problem = new CheckProblem();
        problem.setProfessionType(3);
        problem.setDescription("站台护栏松动存在安全隐患");
        problem.setExecuteAllUnitName("某工务段");
        problem.setProblemCategoryAllName("线路-护栏");
        problem.setProblemRiskTypeName("设备风险");
        problem.setLevel("B");
        problem.setProblemDivideNames("设备");
        problem.setTimeLimit("2026-12-20");
        problem.setRequirements("立即加固护栏");
        // This 0 is what the form rejects. A level-B problem that is not external must have the
        // assessment box ticked before it can be saved.
        problem.setIsExamine(0);
        problem.setIsExternal(0);
        problem.setIsCombine(0);
        problem.setIsBusinessGuidance(0);
        problem.setIsRedLine(0);
        problem.setIsNeedRectify(true);
        ProblemType.checkProblemList.add(problem);
        ProblemType.list.add("线路-护栏");

        Activity select = start("com.gx.select.SelectActivity");
        ListView list = (ListView) select.findViewById(R.id.lv_select);
        // Measuring and laying out the list makes it create its rows. Without this, getChildAt(0)
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, 0);
        select.findViewById(R.id.bt_select_back).performClick();
        Intent intent = nextStarted(select);
        assertEquals("com.gx.select.ShowProblemActivity", intent.getComponent().getClassName());

        Activity edit = start("com.gx.select.ShowProblemActivity", intent);
        ((EditText) edit.findViewById(R.id.showProblemquestionDiscriptionEditText)).setText("护栏断裂");
        save(edit);
        // The length check runs first: the 4-character text is refused, and the 11-character text
        // below gets past it.
        assertEquals("问题描述信息长度不能少于10", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.showProblemquestionDiscriptionEditText)).setText("站台护栏断裂需立即更换");
        save(edit);
        assertEquals("问题分项(即问题级别)为A、B、C、D的非路外问题必须勾选上考核", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the queued problem as it was. The edit is written back only after
        // every check passes.
        assertEquals("站台护栏松动存在安全隐患", ProblemType.checkProblemList.get(0).getDescription());
        ((CheckBox) edit.findViewById(R.id.showProblemExamine)).setChecked(true);
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals("站台护栏断裂需立即更换", ProblemType.checkProblemList.get(0).getDescription());
        assertEquals(Integer.valueOf(1), ProblemType.checkProblemList.get(0).getIsExamine());
    }
}
