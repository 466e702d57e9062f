/*
 * Hosts the party-member home grid fragment in a bare FragmentActivity and follows its cells to
 * the web pages they open. Each test taps a cell and builds the opened screen from the captured
 * intent through open. It then taps a cell of that screen's own grid and checks the target screen,
 * title and path of the page intent. setUp fixes the session id, EM_RDRQ and the party
 * organisation sid before the fragment is created. tearDown clears the organisation sid because
 * SystemConstant holds it in a static field.
 */
package com.dorvarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.dorvarel.activity.DorvarelTestBase;
import com.dorvarel.activity.MyPartyBigDataGActivity;
import com.dorvarel.activity.MyPartyBookActivity;
import com.dorvarel.activity.MyPartyRulesActivity;
import com.example.test_webview_demo.BrowserActivity;
import com.example.test_webview_demo.BrowserPartyActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The party-member home grid (tab 0 of a party member's home) and the web pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class PartyHomeGridTest extends DorvarelTestBase {
	/**
	 * Hosts the fragment; taps on the tab's grid start activities from it, so its shadow records
	 * the intents.
	 */
	private FragmentActivity home;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		SystemConstant.person.sid = "sid1";
		SystemConstant.person.EM_RDRQ = "20010701";
		SystemConstant.partyOrganizationSid = "psid7";
		home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomePageFragmentCommonGridParty tab = new HomePageFragmentCommonGridParty();
		// commitNow attaches the fragment at once, and idling the main looper runs the tasks it
		// posted, so its view and grid exist before findViewById.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		grid = (GridView) tab.getView().findViewById(R.id.gridviewHomePage);
	}

	@After
	public void tearDown() {
		// Without this reset the organisation sid would stay set for any later test running in the
		// same process.
		SystemConstant.partyOrganizationSid = null;
	}

	/**
	 * Draws a fresh row with no convertView and clicks it; the result is the next intent the
	 * activity started, or null if the click started none.
	 */
	private static Intent tap(Activity activity, GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Fails at once if the tap led somewhere else, then builds the expected screen from that same
	 * intent so its extras reach it.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** «Party rules» › «Organisation and personnel» opens the regulation search of the person's session. */
	@Test
	public void partyRulesOpenTheRegulationPage() {
		// Grid position 3 is party rules; position 0 of the rules grid is the regulation page.
		MyPartyRulesActivity rules = open(MyPartyRulesActivity.class, tap(home, grid, 3));
		Intent page = tap(rules, (GridView) rules.findViewById(R.id.gridviewGovernSelect), 0);
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		String path = page.getStringExtra("path");
		assertTrue(path, path.startsWith("http://203.0.113.10:8820/mobileRemoteView?type=personnelRegulation&idCardString="));
		// The path ends with the session id and a fixed header colour.
		assertTrue(path, path.endsWith("&sid=sid1&headerColor=ff0000"));
		assertEquals("党建制度", page.getStringExtra("title"));
	}

	/** «Party affairs open» shows the openness page of the party server's session. */
	@Test
	public void partyAffairsOpenShowsTheOpennessPage() {
		Intent page = tap(home, grid, 4);
		assertEquals(BrowserPartyActivity.class.getName(), page.getComponent().getClassName());
		// The openness page uses type=3 and the organisation sid set in setUp, with the module
		// name appended unencoded.
		assertEquals("http://203.0.113.10:8799/mobile_jsp/partyOpen.do?type=3&sid=psid7&moduleName=党务公开", page.getStringExtra("path"));
	}

	/** «Big data» › «Party index» opens the index page. */
	@Test
	public void bigDataOpensThePartyIndex() {
		// Position 7 is big data; the index page is matched only by the endpoint name its path
		// contains.
		MyPartyBigDataGActivity bigData = open(MyPartyBigDataGActivity.class, tap(home, grid, 7));
		Intent page = tap(bigData, (GridView) bigData.findViewById(R.id.gridviewConvinPerson), 0);
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("党建指数", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("path"), page.getStringExtra("path").contains("personnelInfoDistribution.do"));
	}

	/** «Youth home» opens the youth web app for the person (ID card encrypted); the tap is logged. */
	@Test
	public void youthHomeOpensTheYouthApp() throws Exception {
		// Position 8 is youth home.
		Intent page = tap(home, grid, 8);
		assertEquals(BrowserPartyActivity.class.getName(), page.getComponent().getClassName());
		String path = page.getStringExtra("path");
		assertTrue(path, path.startsWith("http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loginPage.html?UserPID="));
		// The person's ID card number must not appear in plain form anywhere in the path.
		assertTrue(path, !path.contains("510100198001010011"));
		// The log request is not sent in step with the tap, so the test polls up to 200 times at
		// 25 ms, about five seconds, idling the main looper each round.
		for (int i = 0; i < 200 && server.requests("/admin/addLogInfoList.do").isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The logged content is the cell's label.
		assertEquals("青年之家", server.requests("/admin/addLogInfoList.do").get(0).param("operatorContent"));
	}

	/** «Member handbook» › «Party constitution» opens the party book page for the person. */
	@Test
	public void memberHandbookOpensThePartyConstitution() {
		// Position 2 is the member handbook; position 0 of the handbook grid opens the
		// constitution page.
		MyPartyBookActivity book = open(MyPartyBookActivity.class, tap(home, grid, 2));
		Intent page = tap(book, (GridView) book.findViewById(R.id.gridviewPartyBook), 0);
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("党章", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("path"), page.getStringExtra("path").startsWith("http://203.0.113.10:8799/mobile_jsp/partyBook.do"));
	}

	/** «Integrity» › «Learning from cases» opens the 以案学纪 list. */
	@Test
	public void integrityOpensLearningFromCases() {
		// Position 6 is integrity, whose first cell opens a native list rather than a browser
		// page, identified by its moduleName extra.
		com.dorvarel.activity.MyPartyUncoGovernActivity integrity = open(com.dorvarel.activity.MyPartyUncoGovernActivity.class, tap(home, grid, 6));
		Intent list = tap(integrity, (GridView) integrity.findViewById(R.id.gridviewPartyQuestion), 0);
		assertEquals(com.dorvarel.activity.HealthyKnowledgeActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("以案学纪", list.getStringExtra("moduleName"));
	}

	/** «Smart classroom» › «Party knowledge» opens the party server's knowledge page of my organisation. */
	@Test
	public void smartClassroomOpensPartyKnowledge() {
		// Position 11 is the smart classroom; its first cell uses the same party openness page as
		// party affairs, with type=1 and a title extra.
		com.dorvarel.activity.MyPartyMobileClassGActivity classroom = open(com.dorvarel.activity.MyPartyMobileClassGActivity.class, tap(home, grid, 11));
		Intent page = tap(classroom, (GridView) classroom.findViewById(R.id.gridviewConvinPerson), 0);
		assertEquals(BrowserPartyActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://203.0.113.10:8799/mobile_jsp/partyOpen.do?type=1&sid=psid7&moduleName=党的知识", page.getStringExtra("path"));
		assertEquals("党的知识", page.getStringExtra("title"));
	}

	/** «Big data» › «Party map» opens the map of the party tree; «Update coordinates» opens the unit tree. */
	@Test
	public void bigDataOpensThePartyMapAndUnitTree() {
		MyPartyBigDataGActivity bigData = open(MyPartyBigDataGActivity.class, tap(home, grid, 7));
		// The big data screen has a second grid; its position 0 opens the map and position 1 the
		// unit tree.
		GridView work = (GridView) bigData.findViewById(R.id.gridviewCardReapply);
		Intent map = tap(bigData, work, 0);
		assertEquals(solrivio.demo.MapDemoActivity.class.getName(), map.getComponent().getClassName());
		// The map path uses SystemConstant.partySid, not the organisation sid assigned in setUp.
		assertEquals(SystemConstant.PartyTree + "?sid=" + SystemConstant.partySid, map.getStringExtra("path"));
		assertEquals(com.dorvarel.activity.PartyUnitTreeActivity.class.getName(), tap(bigData, work, 1).getComponent().getClassName());
	}
}
