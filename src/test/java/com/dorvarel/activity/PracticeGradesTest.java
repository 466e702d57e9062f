/*
 * Checks the practical exam grades screen. It queries grades by the person's ID card and shows
 * each record as an expandable group, with the full details in the group's child; an empty reply
 * shows a toast instead.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My practical exam grades by ID card, each with its referee and points; none says so. */
@RunWith(RobolectricTestRunner.class)
public class PracticeGradesTest extends DorvarelTestBase {
	@Test
	public void gradesShowProjectRefereeAndPoints() throws Exception {
		server.reply("/mobile/getPracticeEntryByCard.do", "[{\"year\":\"2026\",\"projName\":\"道岔检查\",\"entryTime\":\"2026-05-06\","
				+ "\"teacher\":\"王五\",\"teacherCmt\":\"规范\",\"dockPoints\":\"4\",\"totalPoints\":\"96\"}]");
		final QueryPracticeGradesActivity grades = Robolectric.buildActivity(QueryPracticeGradesActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) grades.findViewById(R.id.expandableLi_railway_professional);
		// The group count stays 0 until the reply has been parsed into the adapter.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		assertEquals("510100198001010011", server.requests("/mobile/getPracticeEntryByCard.do").get(0).param("card"));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		TextView group = (TextView) adapter.getGroupView(0, false, null, list).findViewById(R.id.tv_professional);
		// The group label is the project name, the total points in brackets, two spaces, then the
		// entry time.
		assertEquals("道岔检查(96分)  2026-05-06", group.getText().toString());
		TextView child = (TextView) adapter.getChildView(0, 0, true, null, list).findViewById(R.id.tv_professional);
		// The child lists one field per line: dockPoints is shown as the deduction and totalPoints
		// as the score.
		assertEquals("年度：2026\n实作项目：道岔检查\n考试时间：2026-05-06\n裁判：王五\n裁判评语：规范\n扣分：4分\n得分：96分", child.getText().toString());
	}

	@Test
	public void noGradesSaysSo() throws Exception {
		// An empty array leaves no groups, so the screen reports it with a toast.
		server.reply("/mobile/getPracticeEntryByCard.do", "[]");
		Robolectric.buildActivity(QueryPracticeGradesActivity.class).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("无一体化实作考试记录", ShadowToast.getTextOfLatestToast());
	}
}
