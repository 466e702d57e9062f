/*
 * Checks that tapping tiles in several personal-tab grid adapters opens QuestionnaireActivity, and
 * that its WebView loads a server page built from a base, a page name and the ID-card/session
 * query. The page helper renders one tile on a bare Activity and clicks it. It then reads the
 * intent that click started, builds the web activity from that intent and returns the URL its
 * WebView last loaded. setUp writes the session id into the shared static person record before any
 * tile builds its URL.
 */
package com.norvilia.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorvarel.activity.DorvarelTestBase;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tile of the personal tab / livelihood hub opens the person's page of the
 * server in the app's WebView (QuestionnaireActivity), with the ID card and session in the query.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalWebPagesTest extends DorvarelTestBase {
	/**
	 * Expected prefix for every page except the train-delay one. A tile only passes if its adapter
	 * joins the page name onto exactly this base.
	 */
	private static final String MOBILE = "http://203.0.113.10:8781/mobile/";
	/**
	 * The sid part only matches because setUp writes the same value into
	 * SystemConstant.person.sid.
	 */
	private static final String WHO = "?idCard=510100198001010011&sid=sid1";
	private Activity tab;

	@Before
	public void setUp() throws Exception {
		// This is static state shared by every adapter, so it must be set before a tile is
		// clicked.
		SystemConstant.person.sid = "sid1";
		// A plain Activity is enough here: it serves as the adapters' context and as the starter
		// whose launched intents the shadow records.
		tab = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Taps the tile and opens the web screen it starts; returns the URL the WebView loaded. */
	private String page(BaseAdapter grid, int position) {
		// A null convertView makes the adapter inflate a fresh tile with its click listener. The
		// throwaway GridView only serves as the parent.
		grid.getView(position, null, new GridView(tab)).performClick();
		// getNextStartedActivity consumes the recorded intent, so two page calls in one test each
		// read their own click's intent.
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(QuestionnaireActivity.class.getName(), open.getComponent().getClassName());
		QuestionnaireActivity web = Robolectric.buildActivity(QuestionnaireActivity.class, open).setup().get();
		// Idling the main looper runs any posted load before the URL is read; without it the last
		// loaded URL may still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void mentalTestAndRailwayMoodPages() {
		MyGridMentalHealthyAdapter grid = new MyGridMentalHealthyAdapter(tab);
		assertEquals(MOBILE + "mentalHealthEAP.do" + WHO, page(grid, 0));
		assertEquals(MOBILE + "queryMentalHealthTopic.do" + WHO, page(grid, 2));
	}

	@Test
	public void rewardsAndPenaltiesPage() {
		assertEquals(MOBILE + "queryWRInfo.do" + WHO, page(new MyGridPersonalRecordAdapter(tab), 1));
	}

	@Test
	public void medicalExamResultsPage() {
		assertEquals(MOBILE + "queryHealthyInfo.do" + WHO, page(new MyGridHealthyAdapter(tab), 0));
	}

	@Test
	public void healthQuizAndAnswerRecordPages() {
		MyGridHealthyAdapter grid = new MyGridHealthyAdapter(tab);
		assertEquals(MOBILE + "queryRandomHealthKnowledge.do" + WHO, page(grid, 3));
		assertEquals(MOBILE + "healthyKnowledgeResult.do" + WHO, page(grid, 4));
	}

	@Test
	public void socialSecurityPages() {
		MyGridSecurityAdapter grid = new MyGridSecurityAdapter(tab);
		assertEquals(MOBILE + "querySbInfo.do" + WHO, page(grid, 0));
		assertEquals(MOBILE + "queryPayInfo.do" + WHO, page(grid, 1));
		assertEquals(MOBILE + "queryVisInfo.do" + WHO, page(grid, 2));
	}

	@Test
	public void commuterCardSwipePages() {
		MyGridEmployeeCommutingInforAdapter grid = new MyGridEmployeeCommutingInforAdapter(tab);
		assertEquals(MOBILE + "queryTQInfo.do" + WHO, page(grid, 1));
		assertEquals(MOBILE + "queryTQJL.do" + WHO, page(grid, 2));
	}

	@Test
	public void trainDelayAndTimetablePages() {
		MyGridEmployeeCommutingInforAdapter grid = new MyGridEmployeeCommutingInforAdapter(tab);
		// The train-delay tile uses SystemConstant.TransportString as its base instead of the
		// mobile prefix, but it still appends the same query.
		assertEquals(SystemConstant.TransportString + WHO, page(grid, 3));
		assertEquals(MOBILE + "timetableInfo.do" + WHO, page(grid, 4));
	}
}
