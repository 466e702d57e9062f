/*
 * Drives the railway bureau screens in Robolectric against queued server replies. Each test builds
 * a hub activity and taps a grid cell to get the launch intent. It then builds the target activity
 * from that intent and checks two things: the rendered views, and the parameters the server logged
 * for each path. Loads are not finished when setup returns, so every check first waits on a
 * condition through idleUntil. The shared state is the static SystemConstant.person, whose sid is
 * set before each test.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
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

/** Bureau overview (profile with like) and production figures (safety days, transport, monthly pages). */
@RunWith(RobolectricTestRunner.class)
public class RailwayOverviewTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// The person is static and shared across tests, so the sid is set fresh here. The last
		// test expects it as sid=sid1 in the page URLs.
		SystemConstant.person.sid = "sid1";
	}

	/**
	 * Returns a condition that holds once the server has logged at least count requests to path.
	 * With idleUntil, the test goes on only after the activity has sent that request. For example,
	 * requested("/mobile/queryJCCheck.do", 1) waits for the like-state check.
	 */
	private Callable<Boolean> requested(final String path, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.requests(path).size() >= count;
			}
		};
	}

	/** «Basics» › «Profile» loads the profile text by infoType and asks whether it was liked; a tap likes it. */
	@Test
	public void profileShowsTextAndLikes() throws Exception {
		// All three replies are queued before the profile is built, because it loads its text and
		// then its like state as it starts. The ID 77 in the first reply is what the later
		// requests carry as typeId.
		server.reply("/mobile/queryPublicInfo.do", "[{\"NR\":\"成都铁路局成立于1952年\",\"ID\":\"77\"}]");
		server.reply("/mobile/queryJCCheck.do", "{\"state\":\"0\",\"message\":\"未点赞\"}");
		server.reply("/mobile/addUserJCMXNew.do", "{\"state\":\"1\",\"message\":\"点赞成功\"}");
		Activity basics = Robolectric.buildActivity(MyRailwayBasicInformationActivity.class).setup().get();
		Intent open = tapGrid(basics, R.id.gridviewRailwayBasicInfor, 0);
		assertEquals(MyRailwayComInformationActivity.class.getName(), open.getComponent().getClassName());

		final MyRailwayComInformationActivity profile = Robolectric.buildActivity(MyRailwayComInformationActivity.class, open).setup().get();
		// Waiting for the like-state check rather than the text request covers both loads, since
		// the check carries the ID taken from the text reply.
		idleUntil(requested("/mobile/queryJCCheck.do", 1));
		assertEquals("成铁概况", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		TextView text = (TextView) profile.findViewById(R.id.text_my_railway_com_content);
		assertEquals("成都铁路局成立于1952年", text.getText().toString());
		StandInServer.Request check = server.requests("/mobile/queryJCCheck.do").get(0);
		assertEquals("77", check.param("typeId"));
		// The card parameter is the person's ID card number; it is not set in this class.
		assertEquals("510100198001010011", check.param("card"));

		// Runs any pending main-thread work left by the loads before the like view is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		profile.findViewById(R.id.like_linear).performClick();
		// The like is judged done by its toast, which shows the message field of the
		// addUserJCMXNew.do reply queued above.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "点赞成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		StandInServer.Request like = server.requests("/mobile/addUserJCMXNew.do").get(0);
		assertEquals("77", like.param("typeId"));
		assertEquals("点赞得分", like.param("content"));
		assertEquals("点赞", like.param("type"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
	}

	/** «Production» › «Safety indicators» lists the indicators, then the safe-day counts numbered on from them. */
	@Test
	public void safetyIndicatorsThenSafeDaysContinueNumbering() throws Exception {
		// One indicator numbered 1, plus one ju and one duan safe-day entry, must give three rows
		// in all.
		server.reply("/mobile/queryPublicInfo.do", "[{\"XH\":\"1\",\"TM\":\"杜绝重大事故\",\"NR\":\"全年无重大事故\"}]");
		server.reply("/mobile/querySafeDay.do", "[{\"unitName\":\"成都局\",\"days\":\"365\",\"lastDay\":\"2025-12-14\",\"type\":\"ju\"},"
				+ "{\"unitName\":\"成都车务段\",\"days\":\"120\",\"lastDay\":\"2026-08-16\",\"type\":\"duan\"}]");
		Activity production = Robolectric.buildActivity(MyRailwayProductManageInformationActivity.class).setup().get();
		Intent open = tapGrid(production, R.id.gridviewRailwayProductManagerInfor, 0);
		assertEquals(MyRailwaySafetyGoalActivity.class.getName(), open.getComponent().getClassName());

		MyRailwaySafetyGoalActivity goal = Robolectric.buildActivity(MyRailwaySafetyGoalActivity.class, open).setup().get();
		final LinearLayout rows = (LinearLayout) goal.findViewById(R.id.safetyGoalLinearLayout);
		// Three rows are expected: one for the indicator and one for each safe-day entry.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() >= 3;
			}
		});
		assertEquals("安全指标", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		assertEquals(3, rows.getChildCount());
		// Rows are indented by three tabs and numbered as N、. The indicator row holds its title
		// line first and its content line second.
		assertEquals("\t\t\t1、杜绝重大事故", rowText(rows, 0, 0));
		assertEquals("\t\t\t全年无重大事故", rowText(rows, 0, 1));
		// Safe-day rows carry on the numbering after the indicators, as 2 and 3. Only their start
		// and end are checked, so the middle is left free. The ju entry is worded for class A
		// accidents and the duan entry for class C and above.
		String ju = rowText(rows, 1, 0);
		assertTrue(ju, ju.startsWith("\t\t\t2、截止") && ju.endsWith(",成都局实现无责任一般A类事故365天。"));
		String duan = rowText(rows, 2, 0);
		assertTrue(duan, duan.startsWith("\t\t\t3、截止") && duan.endsWith(",成都车务段实现无责任一般C类及以上事故120天。"));
	}

	/**
	 * Reads TextView line of row, assuming each row is a LinearLayout of TextViews. Any other row
	 * layout makes the casts throw.
	 */
	private static String rowText(LinearLayout rows, int row, int line) {
		return ((TextView) ((LinearLayout) rows.getChildAt(row)).getChildAt(line)).getText().toString();
	}

	/** «Transport» shows the day and year figures of queryTransportInfo.do; without a logged-in name it asks to log in again. */
	@Test
	public void transportFiguresOrLoginTimeout() throws Exception {
		// Keys ending in _D are the day figures and keys ending in _Y the year figures. KH2_D
		// feeds the income view, SBZDR_D the passengers view, and ZX1_Y the yearly truck count.
		server.reply("/mobile/queryTransportInfo.do", "{\"KH2_D\":\"1.2亿\",\"SBZDH_D\":\"35万吨\",\"SBZDR_D\":\"52万人\",\"ZB1_D\":\"880\",\"ZX1_D\":\"1500\","
				+ "\"KH2_Y\":\"400亿\",\"SBZDH_Y\":\"1.2亿吨\",\"SBZDR_Y\":\"1.9亿人\",\"ZB1_Y\":\"320000\",\"ZX1_Y\":\"540000\"}");
		Activity production = Robolectric.buildActivity(MyRailwayProductManageInformationActivity.class).setup().get();
		Intent open = tapGrid(production, R.id.gridviewRailwayProductManagerInfor, 1);
		assertEquals(MyRaiwayTransManaActivity.class.getName(), open.getComponent().getClassName());

		MyRaiwayTransManaActivity trans = Robolectric.buildActivity(MyRaiwayTransManaActivity.class, open).setup().get();
		final TextView income = (TextView) trans.findViewById(R.id.text_trans_income);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return income.getText().length() > 0;
			}
		});
		assertEquals("1.2亿", income.getText().toString());
		assertEquals("52万人", ((TextView) trans.findViewById(R.id.text_passen_send)).getText().toString());
		assertEquals("540000", ((TextView) trans.findViewById(R.id.text_truck_number_y)).getText().toString());

		// EM_NAME is set but personName is not. The second activity must refuse with a toast and
		// send nothing, which the request count of 1 below proves.
		SystemConstant.person.personName = null;
		SystemConstant.person.EM_NAME = "张三";
		// The same intent is reused, so only the person state differs from the first run.
		Robolectric.buildActivity(MyRaiwayTransManaActivity.class, open).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "登录超时,请重新登录".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("登录超时,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests("/mobile/queryTransportInfo.do").size());
	}

	/** «Monthly» and «Same month» open the web pages with the person's ID card and session. */
	@Test
	public void monthlyPagesOpenWithIdCardAndSession() {
		// No reply is queued, because this test checks only the launch intents the grid cells
		// build.
		Activity production = Robolectric.buildActivity(MyRailwayProductManageInformationActivity.class).setup().get();
		Intent month = tapGrid(production, R.id.gridviewRailwayProductManagerInfor, 2);
		assertEquals(QuestionnaireActivity.class.getName(), month.getComponent().getClassName());
		// The page URL is serverPath, then the page path, then idCard and sid as query parameters.
		assertEquals(SystemConstant.serverPath + "/mobile/monthTransportInfo.do?idCard=510100198001010011&sid=sid1", month.getStringExtra("path"));
		// With EM_IDCARD cleared, the next URL takes its idCard from personCard instead.
		SystemConstant.person.EM_IDCARD = null;
		SystemConstant.person.personCard = "510100195001010022";
		Intent same = tapGrid(production, R.id.gridviewRailwayProductManagerInfor, 3);
		assertEquals(SystemConstant.serverPath + "/mobile/sameMonthTransportInfo.do?idCard=510100195001010022&sid=sid1", same.getStringExtra("path"));
	}
}
