/*
 * This test goes through the reward grading standards in three steps. The profession list is
 * loaded from the server and its row starts ExpandableList with that profession. ExpandableList
 * then requests the standard types for the profession. Expanding a type requests the standards of
 * that type and shows them as children. Both later replies are set before ExpandableList starts,
 * so every request it makes finds its answer.
 */
package com.gx.select;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reward grading standards, from bureau/profession to the standards of one type. */
@RunWith(RobolectricTestRunner.class)
public class RewardStandardTest extends SafetyTestSupport {

    @Test
    public void professionsTypesAndStandardsAreShown() throws Exception {
        com.widget.util.SystemConstant.person.EM_NAME = "张三"; // signed in: no re-login on resume
        // One profession row, professionType "3". Its tap must carry that value on to
        // ExpandableList.
        server.reply("/WTGL/mobile/getJuAndProfessionType.do", "[{\"unitName\":\"工务\",\"professionType\":\"3\"}]");
        ListActivity professions = (ListActivity) start("com.gx.select.GetAllProfessionActivity");
        // Fetches the recorded list request; its parameters are not checked here.
        request("/WTGL/mobile/getJuAndProfessionType.do");
        final ListView list = professions.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = nextStarted(professions);
        assertEquals("com.myproject.test.ExpandableList", intent.getComponent().getClassName());

        // The type reply has one leaf type, T1, at the top level, so it shows as a single group.
        server.reply("/WTGL/mobile/getProblemRecordAwardStandardTypeList.do", "[{\"id\":\"T1\",\"parentId\":\"0\","
                + "\"leaf\":\"true\",\"description\":\"行车安全\",\"professionType\":\"3\"}]");
        server.reply("/WTGL/mobile/getProblemRecordAwardStandardList.do", "[{\"id\":\"S1\",\"problemRecordAwardConfigId\":\"C1\","
                + "\"problemRecordAwardConfigName\":\"一级奖励\",\"description\":\"发现断轨\"}]");
        Activity standards = start("com.myproject.test.ExpandableList", intent);
        // The profession of the tapped row reaches the type query through the intent.
        assertEquals("3", request("/WTGL/mobile/getProblemRecordAwardStandardTypeList.do").param("professionType"));
        final ExpandableListView types = (ExpandableListView) standards.findViewById(R.id.list);
        waitUntil(() -> types.getExpandableListAdapter() != null && types.getExpandableListAdapter().getGroupCount() == 1);
        // Tapping group 0 asks for the standards of type T1 by its id.
        types.performItemClick(null, 0, 0);
        assertEquals("T1", request("/WTGL/mobile/getProblemRecordAwardStandardList.do").param("id"));
        // The standards reply fills the children of group 0, and the child view shows the
        // standard's description.
        waitUntil(() -> types.getExpandableListAdapter().getChildrenCount(0) == 1);
        waitForText(types.getExpandableListAdapter().getChildView(0, 0, true, null, types), "发现断轨");
    }
}
