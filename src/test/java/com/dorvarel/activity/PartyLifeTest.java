/*
 * Exercises the party-life hub screen and the screens its tiles open. Each test registers replies
 * for the endpoints a screen will call, taps a grid tile through tap and asserts which activity
 * the returned intent targets. It then builds that activity from the intent and checks the
 * requests it sent and the rows or toasts it shows. The organization sid and id are static fields
 * on SystemConstant, set before each test and cleared after. The id d42 comes back as the
 * department parameter of the member query and of the rating submission. Replies must be
 * registered before the activity whose setup sends the request is built.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.test_webview_demo.BrowserPartyActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** «Party life» (MyPartyMangeActivity): meeting query, monthly rating, my brands, my projects. */
@RunWith(RobolectricTestRunner.class)
public class PartyLifeTest extends DorvarelTestBase {
	/**
	 * The hub activity, built fresh in setUp for every test; tap always taps grids inside it.
	 */
	private Activity partyLife;

	@Before
	public void setUp() throws Exception {
		// Set before the hub is built, so the hub and the screens it opens see these values during
		// setup; psid7 is expected at the end of the projects page path.
		SystemConstant.partyOrganizationSid = "psid7";
		SystemConstant.PARTY_ORGANIZATION_ID = "d42";
		partyLife = Robolectric.buildActivity(MyPartyMangeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// These are statics, so they are reset to keep values from leaking into later tests in the
		// same JVM.
		SystemConstant.partyOrganizationSid = null;
		SystemConstant.PARTY_ORGANIZATION_ID = null;
	}

	/**
	 * Fixes the hub as the screen to tap and returns the intent the tile starts; position counts
	 * from 0 within the given grid.
	 */
	private Intent tap(int gridId, int position) {
		return tapGrid(partyLife, gridId, position);
	}

	/** «Meeting query» lists my past meetings from the party server; one opens with its details. */
	@Test
	public void meetingQueryOpensAPastMeeting() throws Exception {
		// msg is itself a JSON string that holds an array, hence the double escaping; the list
		// screen must parse the outer object and then the inner string.
		server.reply("/mobile/userMettingInfoDetails.do", "{\"success\":true,\"msg\":\"[{\\\"id\\\":\\\"m1\\\",\\\"treeName\\\":\\\"十月支部党员大会\\\","
				+ "\\\"meetingAddr\\\":\\\"三楼会议室\\\",\\\"meetingTime\\\":\\\"2026-10-12 14:00\\\",\\\"state\\\":1,\\\"isJoin\\\":1}]\"}");
		// An empty dictionary list, so that request, if the screens make it, still gets a
		// well-formed reply.
		server.reply("/mobile/mobileGetDictionaryList.do", "{\"success\":true,\"msg\":\"[]\"}");
		// Position 1 of this grid is the meeting query tile.
		Intent open = tap(R.id.gridviewRailwayMedicine, 1);
		assertEquals(PersonalPartyNoticeQueryActivity.class.getName(), open.getComponent().getClassName());
		Activity meetings = Robolectric.buildActivity(PersonalPartyNoticeQueryActivity.class, open).setup().get();
		View row = firstRow(meetings, R.id.xlistview_important_news);
		// Read only after firstRow has returned a row, by which point the list request has been
		// sent.
		assertEquals("510100198001010011", server.requests("/mobile/userMettingInfoDetails.do").get(0).param("card"));
		assertEquals("十月支部党员大会", ((TextView) row.findViewById(R.id.treeName)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(meetings).getNextStartedActivity();
		assertEquals(PersonalPartyNoticeDetailQueryActivity.class.getName(), detail.getComponent().getClassName());
		// Only setup is exercised: the detail screen must build from the row's intent without
		// throwing.
		Robolectric.buildActivity(PersonalPartyNoticeDetailQueryActivity.class, detail).setup();
	}

	/** The monthly rating lists the branch members; too many pioneers, or a warning without opinion, are refused; a full rating is submitted. */
	@Test
	public void monthlyRatingOfBranchMembers() throws Exception {
		// The branch reply fills tv_party_unit and supplies the department id d42 for the member
		// query.
		server.reply("/mobile/partyMessage.do", "{\"success\":true,\"msg\":\"{\\\"dangDepartment\\\":{\\\"id\\\":\\\"d42\\\",\\\"text\\\":\\\"车务段第一党支部\\\"}}\"}");
		server.reply("/mobile/getPartyMembers.do", "{\"success\":true,\"msg\":\"[{\\\"name\\\":\\\"张三\\\",\\\"card\\\":\\\"510100198001010011\\\"},"
				+ "{\\\"name\\\":\\\"李四\\\",\\\"card\\\":\\\"510100198001010022\\\"}]\"}");
		server.reply("/mobile/submitCGJQData.do", "{\"success\":true,\"msg\":\"提交成功\"}");
		// Position 0 of this grid opens the monthly rating.
		Intent open = tap(R.id.gridviewRailwayHospital, 0);
		assertEquals(MyPartyEventActivity.class.getName(), open.getComponent().getClassName());
		final Activity rating = Robolectric.buildActivity(MyPartyEventActivity.class, open).setup().get();
		// Both conditions are needed because the members are fetched with the department id from
		// the first reply, so the two loads finish one after the other.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) rating.findViewById(R.id.tv_party_unit)).getText().length() > 0
						&& ((ListView) rating.findViewById(R.id.lv_members)).getAdapter() != null;
			}
		});
		assertEquals("d42", server.requests("/mobile/getPartyMembers.do").get(0).param("dangDepartId"));
		ListView list = (ListView) rating.findViewById(R.id.lv_members);
		// Rows are made by getView with no convert view; the submission checks below depend on
		// clicks on these row views reaching the rating data.
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		((RadioButton) first.findViewById(R.id.pioneer)).setChecked(true);
		((RadioButton) first.findViewById(R.id.qualified_area)).setChecked(true);
		((RadioButton) second.findViewById(R.id.pioneer)).setChecked(true);
		((RadioButton) second.findViewById(R.id.qualified_area)).setChecked(true);
		// Two pioneers out of two members is 100%, above the 30% cap, so submission stops at a
		// toast.
		rating.findViewById(R.id.title_right_textview).performClick();
		assertEquals("提交失败，原因：先锋岗人数不能超过党支部人数的30%！", ShadowToast.getTextOfLatestToast());

		((RadioButton) first.findViewById(R.id.warning)).setChecked(true);
		((RadioButton) second.findViewById(R.id.qualified)).setChecked(true);
		// The first member is now on warning with no opinion typed, so the opinion rule fires;
		// with no pioneers left the cap no longer applies.
		rating.findViewById(R.id.title_right_textview).performClick();
		assertEquals("党员责任岗格次为警示岗，意见不能为空！", ShadowToast.getTextOfLatestToast());

		((RadioButton) first.findViewById(R.id.qualified)).setChecked(true);
		// Both members now have a qualified post and a qualified area; the submit runs
		// asynchronously, so the test waits on the request log.
		rating.findViewById(R.id.title_right_textview).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/submitCGJQData.do").size() > 0;
			}
		});
		StandInServer.Request submit = server.requests("/mobile/submitCGJQData.do").get(0);
		assertEquals("d42", submit.param("dangDepartment"));
		// arrayListStr holds a JSON array with one object per member, in list order.
		JSONArray ratings = new JSONArray(submit.param("arrayListStr"));
		assertEquals(2, ratings.length());
		// The second member's qualified post is sent as dutyPost 2.
		assertEquals(2, ratings.getJSONObject(1).getInt("dutyPost"));
	}

	/** A pioneer whose red-flag area was ticked and who is then rated qualified loses that hidden area rating: it is neither counted nor sent. */
	@Test
	public void monthlyRatingDropsTheHiddenAreaOfAFormerPioneer() throws Exception {
		server.reply("/mobile/partyMessage.do", "{\"success\":true,\"msg\":\"{\\\"dangDepartment\\\":{\\\"id\\\":\\\"d42\\\",\\\"text\\\":\\\"车务段第一党支部\\\"}}\"}");
		server.reply("/mobile/getPartyMembers.do", "{\"success\":true,\"msg\":\"[{\\\"name\\\":\\\"张三\\\",\\\"card\\\":\\\"510100198001010011\\\"},"
				+ "{\\\"name\\\":\\\"李四\\\",\\\"card\\\":\\\"510100198001010022\\\"}]\"}");
		server.reply("/mobile/submitCGJQData.do", "{\"success\":true,\"msg\":\"提交成功\"}");
		// Same setup as the previous test, building the rating screen straight from the tapped
		// intent.
		final Activity rating = Robolectric.buildActivity(MyPartyEventActivity.class, tap(R.id.gridviewRailwayHospital, 0)).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) rating.findViewById(R.id.tv_party_unit)).getText().length() > 0
						&& ((ListView) rating.findViewById(R.id.lv_members)).getAdapter() != null;
			}
		});
		ListView list = (ListView) rating.findViewById(R.id.lv_members);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		((RadioButton) first.findViewById(R.id.pioneer)).setChecked(true);
		((RadioButton) first.findViewById(R.id.pioneer_area)).setChecked(true);
		((RadioButton) first.findViewById(R.id.qualified)).setChecked(true);
		((RadioButton) second.findViewById(R.id.qualified)).setChecked(true);
		((RadioButton) second.findViewById(R.id.qualified_area)).setChecked(true);
		// The first member was rated pioneer with the pioneer area ticked, then rated qualified;
		// the hidden pioneer area does not count, so that member has no area and submission is
		// refused.
		rating.findViewById(R.id.title_right_textview).performClick();
		assertEquals("部分党员责任岗格次或责任区格次尚未选择！", ShadowToast.getTextOfLatestToast());

		((RadioButton) first.findViewById(R.id.qualified_area)).setChecked(true);
		// Choosing the qualified area completes the first member, so this submit goes through.
		rating.findViewById(R.id.title_right_textview).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/submitCGJQData.do").size() > 0;
			}
		});
		// dutyArea 2 for the first member shows the qualified area was sent in place of the
		// dropped pioneer area.
		assertEquals(2, new JSONArray(server.requests("/mobile/submitCGJQData.do").get(0).param("arrayListStr")).getJSONObject(0).getInt("dutyArea"));
	}

	/** «My brands» lists the brands I take part in with their state; one opens its details. */
	@Test
	public void myBrandsOpenABrand() throws Exception {
		// STATE "2" is expected to show as the approved label 审核通过 in tv_state.
		server.reply("/mobile/getBrandInfoByUser.do", "{\"success\":true,\"msg\":\"[{\\\"PK_ID\\\":\\\"b1\\\",\\\"PUBLIC_NAME\\\":\\\"红色车站\\\","
				+ "\\\"CREATE_PARTY_NAME\\\":\\\"车务段第一党支部\\\",\\\"STATE\\\":\\\"2\\\"}]\"}");
		// Position 0 of this grid opens my brands; position 2 opens my projects below.
		Intent open = tap(R.id.gridviewSociSecuPolicy, 0);
		assertEquals(MyBrandsActivity.class.getName(), open.getComponent().getClassName());
		Activity brands = Robolectric.buildActivity(MyBrandsActivity.class, open).setup().get();
		View row = firstRow(brands, R.id.item_check_program_main);
		assertEquals("审核通过", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		assertEquals("车务段第一党支部", ((TextView) row.findViewById(R.id.tv_create_party_name)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(brands).getNextStartedActivity();
		assertEquals(BrandItemInfoActivity.class.getName(), detail.getComponent().getClassName());
		Robolectric.buildActivity(BrandItemInfoActivity.class, detail).setup();
	}

	/** «My projects» opens the research-project page of the person on the party server. */
	@Test
	public void myProjectsOpenTheResearchPage() {
		// No reply is registered: the projects tile makes no request and only starts the browser
		// with a path extra.
		Intent page = tap(R.id.gridviewSociSecuPolicy, 2);
		assertEquals(BrowserPartyActivity.class.getName(), page.getComponent().getClassName());
		// The path carries the person's ID card and the organization sid psid7 from setUp as query
		// parameters.
		assertEquals("http://203.0.113.10:8799/mobile_jsp/projectResearch.do?idCard=510100198001010011&sid=psid7", page.getStringExtra("path"));
	}
}
