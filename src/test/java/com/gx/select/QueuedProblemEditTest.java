/*
 * These tests drive ShowProblemActivity as it edits a problem held in the static ProblemType
 * lists. Each test seeds ProblemType.checkProblemList and ProblemType.list at the same index,
 * opens the editor and changes fields. save() taps the save control and confirms the dialog. A
 * rejected save is checked through the latest toast. An accepted one is checked by the activity
 * finishing and by the stored CheckProblem, which holds the edited values. The lists are static
 * and shared by every test, so each test clears both before seeding.
 */
package com.gx.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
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


/** Editing a queued inspection problem under the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class QueuedProblemEditTest extends SafetyTestSupport {

    /**
     * Taps save and accepts the confirmation. idle() follows each click, so the dialog lookup and
     * any assertion after save() see what the click caused.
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
        // Both lists are static and outlive a single test, so they are emptied before seeding.
        ProblemType.list.clear();
        ProblemType.checkProblemList.clear();
        // Seeds a level B, non-external problem whose isExamine is 0, the combination the form
        // refuses until the assessment box is ticked.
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
        problem.setIsExamine(0);
        problem.setIsExternal(0);
        problem.setIsCombine(0);
        problem.setIsBusinessGuidance(0);
        problem.setIsRedLine(0);
        problem.setIsNeedRectify(true);
        // The two lists are parallel: entry 0 of ProblemType.list names the category of entry 0 of
        // checkProblemList.
        ProblemType.checkProblemList.add(problem);
        ProblemType.list.add("线路-护栏");

        Activity select = start("com.gx.select.SelectActivity");
        ListView list = (ListView) select.findViewById(R.id.lv_select);
        // The ListView is not attached to a window, so it is measured and laid out by hand.
        // Without this, getChildAt(0) has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Selects row 0 and then taps back. That starts ShowProblemActivity, and the intent it
        // sends is reused to open the editor.
        list.performItemClick(list.getChildAt(0), 0, 0);
        select.findViewById(R.id.bt_select_back).performClick();
        Intent intent = nextStarted(select);
        assertEquals("com.gx.select.ShowProblemActivity", intent.getComponent().getClassName());

        Activity edit = start("com.gx.select.ShowProblemActivity", intent);
        ((EditText) edit.findViewById(R.id.showProblemquestionDiscriptionEditText)).setText("护栏断裂");
        // "护栏断裂" has 4 characters, below the minimum of 10, so the save is refused with the length
        // toast.
        save(edit);
        assertEquals("问题描述信息长度不能少于10", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.showProblemquestionDiscriptionEditText)).setText("站台护栏断裂需立即更换");
        save(edit);
        assertEquals("问题分项(即问题级别)为A、B、C、D的非路外问题必须勾选上考核", ShadowToast.getTextOfLatestToast());
        // A refused save writes nothing back: the queued problem still holds its seeded
        // description.
        assertEquals("站台护栏松动存在安全隐患", ProblemType.checkProblemList.get(0).getDescription());
        ((CheckBox) edit.findViewById(R.id.showProblemExamine)).setChecked(true);
        save(edit);
        // With assessment ticked, the save is accepted and the editor finishes. The edited
        // description and isExamine = 1 are then in the queued entry.
        assertTrue(edit.isFinishing());
        assertEquals("站台护栏断裂需立即更换", ProblemType.checkProblemList.get(0).getDescription());
        assertEquals(Integer.valueOf(1), ProblemType.checkProblemList.get(0).getIsExamine());
    }

    /** Opens a queued level-C problem of profession 4 with its deadline and rectification demand. */
    private static Activity editQueuedProblem() throws Exception {
        com.widget.util.SystemConstant.person.EM_NAME = "张三";
        ProblemType.list.clear();
        ProblemType.checkProblemList.clear();
        CheckProblem problem = new CheckProblem();
        problem.setProfessionType(4);
        problem.setDescription("站台护栏松动存在安全隐患");
        problem.setExecuteAllUnitName("某电务段");
        problem.setProblemCategoryAllName("线路-护栏");
        problem.setProblemRiskTypeName("设备风险");
        problem.setLevel("C");
        problem.setProblemDivideNames("设备");
        problem.setTimeLimit("2026-12-20");
        problem.setRequirements("立即加固护栏");
        // isExamine is already 1, so the level C problem passes the assessment rule, and these
        // tests reach the fields they change.
        problem.setIsExamine(1);
        problem.setIsExternal(0);
        problem.setIsCombine(0);
        problem.setIsBusinessGuidance(0);
        problem.setIsRedLine(0);
        problem.setIsNeedRectify(false);
        ProblemType.checkProblemList.add(problem);
        ProblemType.list.add("线路-护栏");
        // The position extra 0 is the index into checkProblemList, so the editor opens directly
        // without going through SelectActivity.
        return start("com.gx.select.ShowProblemActivity", new Intent().putExtra("position", 0));
    }

    @Test
    public void executingDepartmentWithoutSubunitsGivesTheProblemItsProfession() throws Exception {
        Activity edit = editQueuedProblem();
        // Tapping the department field opens the unit picker. Its first tree reply offers one unit
        // of professionType 3, while the queued problem holds 4.
        edit.findViewById(R.id.showProblemmodifyDepartmentEditText).performClick();
        Intent pick = nextStarted(edit);
        assertEquals("com.gx.select.ModifyDepartmentActivity", pick.getComponent().getClassName());
        server.reply("/WTGL/mobile/queryUnitTree.do", "[{\"id\":\"9\",\"text\":\"某工务段\",\"professionType\":3,\"unitType\":3}]");
        ListActivity tree = (ListActivity) start("com.gx.select.ModifyDepartmentActivity", pick);
        final ListView list = tree.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // the unit has no subunits, so it can be chosen on the second tap
        server.reply("/WTGL/mobile/queryUnitTree.do", "[]");
        // The first tap asks for the unit's children. The empty reply clears its hasChild flag,
        // and the wait makes sure this has happened before the second tap.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil(() -> !((UNITOutlineElement) list.getAdapter().getItem(0)).isMhasChild());
        // The second tap, on a unit with no children, picks it and asks for confirmation.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        server.reply("/WTGL/mobile/getRiskListForCombo.do", "[{\"id\":7,\"name\":\"设备风险\"}]");
        // The result is handed back by hand: the picker's result code and intent are delivered to
        // the editor as its activity result.
        shadowOf(edit).receiveResult(pick, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        // the risk types offered next are those of the unit's profession
        assertEquals("3", request("/WTGL/mobile/getRiskListForCombo.do").param("professionType"));
        // The risk type dialog appears only after the reply is handled, so the test waits for its
        // title before clicking its first item.
        waitUntil(() -> "选择风险类型".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        save(edit);
        assertTrue(edit.isFinishing());
        // After the save, the problem carries profession 3 from the chosen unit instead of the
        // seeded 4.
        assertEquals(Integer.valueOf(3), ProblemType.checkProblemList.get(0).getProfessionType());
    }

    @Test
    public void problemNeedingNoRectificationIsSavedWithoutDeadline() throws Exception {
        Activity edit = editQueuedProblem();
        // ticking "no rectification" hides and clears the deadline and the demand
        ((CheckBox) edit.findViewById(R.id.showProblemfeedBack)).setChecked(true);
        save(edit);
        assertTrue(edit.isFinishing());
        // The deadline is stored as an empty string, not kept from the seed.
        assertEquals("", ProblemType.checkProblemList.get(0).getTimeLimit());
        // After ticking the box, the stored flag reads true; the seed held false.
        assertTrue(ProblemType.checkProblemList.get(0).getIsNeedRectify());
    }
}
