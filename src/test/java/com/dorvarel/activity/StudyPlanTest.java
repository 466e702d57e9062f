/*
 * Tests GetStudyUnitTreeActivity, which lists study plans and is reached from the party-life hub,
 * and AttachmentDetailActivity, which shows one plan. The branch ID in
 * SystemConstant.PARTY_ORGANIZATION_ID is sent as unitId, and each row shows labeled fields. A tap
 * passes the plan ID as fk, and the detail screen asks for materials with that ID as fkjh. Other
 * tests cover loading a second page and a reply that is not a JSON array.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Party life › «Study plan» lists my branch's plans; a plan opens with its materials. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// The branch ID is static and is sent with the list request, so it is set before any
		// activity is built.
		SystemConstant.PARTY_ORGANIZATION_ID = "D-0301";
	}

	@Test
	public void plansOfTheBranchOpenWithMaterials() throws Exception {
		server.reply("/mobile/queryLearningPlanInfo.do", "[{\"ID\":\"P9\",\"FBDW\":\"成都车务段党委\",\"ND\":\"2026\",\"JHLX\":\"年度计划\",\"KSSJ\":\"2026-01-01\"}]");
		// The materials reply is empty; the test only checks that the request is made and what it
		// carries.
		server.reply("/mobile/queryLearningPlanDataInfo.do", "[]");
		Activity life = Robolectric.buildActivity(MyPartyMangeActivity.class).setup().get();
		Intent open = RailwayOverviewTest.tapGrid(life, R.id.gridviewGovernSelect, 1);
		assertEquals(GetStudyUnitTreeActivity.class.getName(), open.getComponent().getClassName());

		GetStudyUnitTreeActivity plans = Robolectric.buildActivity(GetStudyUnitTreeActivity.class, open).setup().get();
		View row = TrainingRecordsTest.firstRow(plans);
		StandInServer.Request sent = server.requests("/mobile/queryLearningPlanInfo.do").get(0);
		assertEquals("D-0301", sent.param("unitId"));
		// Each field gets a label prefix. The reply has no remark, so the remark line shows the
		// label alone.
		assertEquals("单位：成都车务段党委", ((TextView) row.findViewById(R.id.tv_news_infor_unit)).getText().toString());
		assertEquals("年度：2026", ((TextView) row.findViewById(R.id.tv_news_infor_year)).getText().toString());
		assertEquals("计划类型：年度计划", ((TextView) row.findViewById(R.id.tv_news_infor_type)).getText().toString());
		assertEquals("备注：", ((TextView) row.findViewById(R.id.tv_news_infor_remark)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(plans).getNextStartedActivity();
		assertEquals(AttachmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The plan ID travels as fk and comes back as fkjh in the materials request below.
		assertEquals("P9", detail.getStringExtra("fk"));

		AttachmentDetailActivity materials = Robolectric.buildActivity(AttachmentDetailActivity.class, detail).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/queryLearningPlanDataInfo.do").size() > 0;
			}
		});
		assertEquals("P9", server.requests("/mobile/queryLearningPlanDataInfo.do").get(0).param("fkjh"));
		// The detail screen repeats the unit line of the chosen plan.
		assertEquals("单位：成都车务段党委", ((TextView) materials.findViewById(R.id.tv_news_infor_unit)).getText().toString());
	}

	/** Loading more puts the next page of plans below the first. */
	@Test
	public void moreLoadsTheNextPageBelow() throws Exception {
		server.reply("/mobile/queryLearningPlanInfo.do", "[{\"ID\":\"P1\",\"FBDW\":\"成都车务段党委\",\"ND\":\"2025\"}]");
		GetStudyUnitTreeActivity plans = Robolectric.buildActivity(GetStudyUnitTreeActivity.class).setup().get();
		// Called only to wait for the first page; the row itself is not used.
		TrainingRecordsTest.firstRow(plans);
		// Queued so that the load-more request returns plan P2.
		server.reply("/mobile/queryLearningPlanInfo.do", "[{\"ID\":\"P2\",\"FBDW\":\"成都车务段党委\",\"ND\":\"2026\"}]");
		plans.onLoadMore();
		ListView list = plans.findViewById(R.id.xlistview_important_news);
		waitUntil(() -> rows(list).getCount() == 2);
		// The second request carries start 21 even though the first page held one plan. start
		// therefore moves on by a fixed page step, not by the number of rows received.
		assertEquals("21", server.requests("/mobile/queryLearningPlanInfo.do").get(1).param("start"));
		View second = rows(list).getView(1, null, list);
		assertEquals("年度：2026", ((TextView) second.findViewById(R.id.tv_news_infor_year)).getText().toString());
	}

	/** A reply that is not a list is shown to the user as the server's message. */
	@Test
	public void nonListReplyIsShown() throws Exception {
		// The body is plain text, not JSON, and the activity shows it as a toast instead of rows.
		server.reply("/mobile/queryLearningPlanInfo.do", "会话已过期");
		Robolectric.buildActivity(GetStudyUnitTreeActivity.class).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("会话已过期", ShadowToast.getTextOfLatestToast());
	}
}
