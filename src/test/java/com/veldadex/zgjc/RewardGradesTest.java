/*
 * Walks one worker through the reward-grade screens in order: home grid, profession tree, category
 * list, and then a category expanded to show its standards. Each step captures the intent the
 * previous page started and builds the next page from it. This checks that the departmentId picked
 * in the tree reaches the category request. The category id of the expanded group must then reach
 * the standards request. Replies for each page are queued just before that page starts.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.veldadex.aqjd.activity.ExpandableList4AqjdActivity;
import com.veldadex.zgjc.activity.MainActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RewardQueryActivity;
import com.veldadex.zgjc.utils.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An employee opens reward grades from the home grid, picks a profession and expands a category to its standards. */
@RunWith(RobolectricTestRunner.class)
public class RewardGradesTest extends ZgjcTestSupport {

    @Test
    public void professionCategoryShowsItsAwardStandards() throws Exception {
        // The worker identity is set before the home page is built, because the grid items depend
        // on it and the reward-grades item is looked for under this identity.
        SystemConstant.person_map.put("identity", "工人");
        MainActivity main = start(MainActivity.class);
        View decor = main.getWindow().getDecorView();
        waitForText(decor, "奖励分级查询");
        View cell = findText(decor, "奖励分级查询");
        // The matched text view may not hold the click listener itself, so the loop climbs its
        // parents until one does; this requires some ancestor to have a listener.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent intent = nextStarted(main);
        assertEquals(RewardQueryActivity.class.getName(), intent.getComponent().getClassName());

        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"P9\",\"name\":\"工务\"}]"));
        RewardQueryActivity professions = start(RewardQueryActivity.class, intent);
        // The tree request is expected to ask for the children of parent T1.
        assertEquals("T1", request("getDepartmentTree").sql.getString("parentId"));
        final RecyclerView tree = (RecyclerView) professions.findViewById(R.id.rv_reward_search);
        // A RecyclerView creates item views only when it is measured and laid out, so each poll
        // forces a pass at a fixed 1080 by 1920 size until the single profession from the reply is
        // bound as one child.
        waitUntil(() -> {
            tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tree.layout(0, 0, 1080, 1920);
            return tree.getChildCount() == 1;
        });
        // findContainingItemView turns the matched text into its whole item view, and the click is
        // sent to that view.
        tree.findContainingItemView(findText(tree, "工务")).performClick();
        Intent grades = nextStarted(professions);
        assertEquals(ExpandableList4AqjdActivity.class.getName(), grades.getComponent().getClassName());
        // The picked profession's departmentId travels to the grades page as an intent extra.
        assertEquals("P9", grades.getStringExtra("departmentId"));

        server.reply("getEmployeeSafetyInfoAwardCategoryList", ok("[{\"id\":\"C1\",\"departmentId\":\"P9\",\"name\":\"线路设备类\"}]"))
                .reply("getEmployeeSafetyInfoAwardCategoryStandardList", ok("[{\"id\":\"S1\",\"awardConfigId\":\"A1\","
                        + "\"awardConfigName\":\"一级奖励\",\"description\":\"发现钢轨折断并及时报告\"}]"));
        ExpandableList4AqjdActivity list = start(ExpandableList4AqjdActivity.class, grades);
        // The category list must be requested for that same department, P9.
        assertEquals("P9", request("getEmployeeSafetyInfoAwardCategoryList").sql.getString("departmentId"));
        ExpandableListView categories = (ExpandableListView) list.findViewById(R.id.list);
        row(categories, "线路设备类");
        // Clicking flat position 0 expands the only category. This is expected to fetch its
        // standards by awardCategoryId C1 and then show the standard's description as a child row.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        assertEquals("C1", request("getEmployeeSafetyInfoAwardCategoryStandardList").sql.getString("awardCategoryId"));
        row(categories, "发现钢轨折断并及时报告");
    }
}
