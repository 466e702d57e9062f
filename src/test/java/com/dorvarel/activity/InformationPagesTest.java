/*
 * Drives several information screens under Robolectric and checks both the requests they send and
 * the screens they lead to. Each test registers replies with server.reply for the paths it needs,
 * builds the activity, and waits on the main looper until the asynchronous load shows up in a view
 * or in the request log. It then asserts on request parameters and on rendered text. The helper
 * tap turns a tile click into the Intent it starts, and started is a wait condition for any
 * started activity. setUp gives every test a session id and a bare host activity.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.dorvarel.railwaynews.activity.PartyKnowledgeActivity;
import com.norvilia.home.MyGridMobileClassAdapter;
import com.norvilia.home.MyGridPartyFileAdapter;
import com.norvilia.home.MyGridPartyMoneyAdapter;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Information screens that no grid of the present homes reaches, and the safety education list. */
@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest extends DorvarelTestBase {
	/**
	 * Plain Activity used only as a context and start source for grid adapters tested apart from
	 * any screen; tap reads the started Intent from its shadow.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		// Global session state that every test shares; the party-knowledge query is expected to
		// carry this value back as its sid parameter.
		SystemConstant.person.sid = "sid1";
		// Built and set up fresh for every test, so Intents that an earlier test started never
		// remain queued on it.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds the tile at position with a throwaway GridView parent, clicks it and consumes the
	 * next started Intent. If the click started nothing, Robolectric returns null and the caller's
	 * getComponent() fails.
	 */
	private static Intent tap(Activity activity, android.widget.BaseAdapter adapter, int position) {
		adapter.getView(position, null, new GridView(activity)).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Peeks rather than consumes, so the Intent is still there for the getNextStartedActivity that
	 * follows the wait.
	 */
	private static Callable<Boolean> started(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	/** The dynamic company page lists the module's items with title and text and asks whether I liked it. */
	@Test
	public void dynamicCompanyPageShowsItsItems() throws Exception {
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"61\",\"TM\":\"企业愿景\",\"NR\":\"建设一流铁路局\"}]");
		// This reply only answers the page's second request; the test asserts nothing about it.
		server.reply("/mobile/queryJCCheck.do", "{\"state\":\"0\",\"message\":\"未点赞\"}");
		final Activity page = Robolectric.buildActivity(MyRailwayDynamicComInformationActivity.class,
				new Intent().putExtra("moduleName", "企业文化")).setup().get();
		final LinearLayout items = (LinearLayout) page.findViewById(R.id.dynamicInforLinearLayout);
		// Items are added after the reply arrives off the main thread, so the first child must
		// exist before it is read.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items.getChildCount() > 0;
			}
		});
		// The moduleName extra is what goes to the server as infoType.
		assertEquals("企业文化", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		assertEquals("企业愿景", ((TextView) items.getChildAt(0).findViewById(R.id.text_dynamic_title)).getText().toString());
		assertEquals("建设一流铁路局", ((TextView) items.getChildAt(0).findViewById(R.id.text_dynamic_content)).getText().toString());
	}

	/** The party-knowledge list by type and session; a text item opens its detail. */
	@Test
	public void partyKnowledgeOpensATextItem() throws Exception {
		server.reply("/mobile/queryDangZSInfo.do", "[{\"TITLE\":\"党员的权利\",\"CONTENT\":\"党员享有八项权利\",\"TYPE\":\"2\"}]");
		final Activity list = Robolectric.buildActivity(PartyKnowledgeActivity.class,
				new Intent().putExtra("moduleName", "党的知识").putExtra("type", 2)).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.xlistview_news_quick_view);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The ListView wraps its adapter in a HeaderViewListAdapter, so the count comes
				// from the wrapped adapter and excludes header and footer rows.
				return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		StandInServer.Request query = server.requests("/mobile/queryDangZSInfo.do").get(0);
		assertEquals("党的知识", query.param("infoType"));
		// The int extra type arrives as the string parameter TYPE.
		assertEquals("2", query.param("TYPE"));
		assertEquals("sid1", query.param("sid"));
		((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows).performClick();
		// The row's CONTENT value is handed to the detail screen as the content extra.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MyRaiwayNewsDetailInformationNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("党员享有八项权利", detail.getStringExtra("content"));
	}

	/** On a list opened again, the first load-more asks for page 2, not the page after the last list's. */
	@Test
	public void partyKnowledgeReopenedLoadsPageTwoNext() throws Exception {
		server.reply("/mobile/queryDangZSInfo.do", "[{\"TITLE\":\"党员的权利\",\"CONTENT\":\"党员享有八项权利\",\"TYPE\":\"2\"}]");
		Intent open = new Intent().putExtra("moduleName", "党的知识").putExtra("type", 2);
		// Two rounds on fresh activities built from the same Intent. The request log accumulates
		// across rounds, so round i waits for 2i−1 requests (its first load) and then 2i (its
		// load-more). Round 1 waits for 1 and then 2; round 2 waits for 3 and then 4.
		for (int i = 1; i <= 2; i++) {
			PartyKnowledgeActivity list = Robolectric.buildActivity(PartyKnowledgeActivity.class, open).setup().get();
			final int listed = 2 * i - 1;
			idleUntil(() -> server.requests("/mobile/queryDangZSInfo.do").size() == listed);
			list.onLoadMore();
			final int asked = 2 * i;
			idleUntil(() -> server.requests("/mobile/queryDangZSInfo.do").size() == asked);
		}
		// Of the four requests, exactly two must ask for start 2, one load-more per round. If the
		// second list's paging carried on from the first, its load-more would ask for another page
		// and the count would be 1.
		int pageTwo = 0;
		for (StandInServer.Request r : server.requests("/mobile/queryDangZSInfo.do")) {
			pageTwo += "2".equals(r.param("start")) ? 1 : 0;
		}
		assertEquals(2, pageTwo);
	}

	/** Loading more adds the next page below the items already listed. */
	@Test
	public void partyKnowledgeLoadMoreAddsTheNextPage() throws Exception {
		server.reply("/mobile/queryDangZSInfo.do", "[{\"TITLE\":\"党员的权利\",\"CONTENT\":\"党员享有八项权利\",\"TYPE\":\"2\"}]");
		PartyKnowledgeActivity list = Robolectric.buildActivity(PartyKnowledgeActivity.class,
				new Intent().putExtra("moduleName", "党的知识").putExtra("type", 2)).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.xlistview_news_quick_view);
		idleUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
		// The reply is swapped only after the first page has been listed, so the second page is
		// told apart by its title.
		server.reply("/mobile/queryDangZSInfo.do", "[{\"TITLE\":\"党员的义务\",\"CONTENT\":\"党员履行八项义务\",\"TYPE\":\"2\"}]");
		list.onLoadMore();
		// Both conditions are needed because the row is added some time after the request is
		// logged.
		idleUntil(() -> server.requests("/mobile/queryDangZSInfo.do").size() == 2
				&& ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2);
		// Row 1 holds the appended item; finding the new title there shows it went below the
		// existing row.
		View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(1, null, rows);
		assertEquals("党员的义务", ((TextView) row.findViewById(R.id.tv_news_infor_title)).getText().toString());
	}

	/** The mobile-classroom hub opens the smart classroom. */
	@Test
	public void mobileClassHubOpensTheSmartClassroom() {
		Activity hub = Robolectric.buildActivity(MyPartyMobileClassActivity.class).setup().get();
		GridView grid = (GridView) hub.findViewById(R.id.gridviewCardReapply);
		// Position 1 of the hub's grid is the smart classroom tile.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(MyWisdomClassroomActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// Position 0 is checked on the adapter alone, outside the hub, and leads to the party
		// classroom.
		assertEquals(MyPartyClassroomActivity.class.getName(), tap(host, new MyGridMobileClassAdapter(host), 0).getComponent().getClassName());
	}

	/** «Policy rules» downloads the rules PDF through the file proxy of the pinged server and opens it. */
	@Test
	public void policyRulesPdfIsDownloadedAndOpened() throws Exception {
		// An empty object is enough to answer the version ping; the proxy reply body is what gets
		// saved as the PDF.
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "%PDF-1.4 党内法规");
		Intent open = tap(host, new MyGridPartyFileAdapter(host), 0);
		assertEquals(FilePartyActivity.class.getName(), open.getComponent().getClassName());
		Activity files = Robolectric.buildActivity(FilePartyActivity.class, open).setup().get();
		// The download finishes off the main thread, so the test waits until some activity has
		// been started before consuming it.
		idleUntil(started(files));
		Intent pdf = shadowOf(files).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		// Only the file name of the data URI's path is fixed, not its directory.
		assertEquals("KnowledgeRule.pdf", new java.io.File(pdf.getData().getPath()).getName());
		// The proxy receives the rules document's address, SystemConstant.KnowledgeRule, as its
		// url parameter.
		assertEquals(SystemConstant.KnowledgeRule, server.requests("/file/proxy.do").get(0).param("url"));
	}

	/** The dues pages are placeholders: a dues tile leads to the work-card notice. */
	@Test
	public void duesPagesLeadToThePlaceholder() {
		// Tile 0 of the dues grid opens the dues page, whose own grid is then tapped.
		Intent dues = tap(host, new MyGridPartyMoneyAdapter(host), 0);
		assertEquals(MyPartyMonManActivity.class.getName(), dues.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(MyPartyMonManActivity.class, dues).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.gridviewCardReapply);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent hint = shadowOf(page).getNextStartedActivity();
		assertEquals(MyEmpCardApplyHintActivity.class.getName(), hint.getComponent().getClassName());
		// The default of -1 makes a missing extra distinguishable from index 0.
		assertEquals(0, hint.getIntExtra("index", -1));
	}

	/** The safety hub's «Safety education» lists the 安全教育 items. */
	@Test
	public void safetyEducationListsItsItems() throws Exception {
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"81\",\"TM\":\"冬季防寒安全须知\",\"NR\":\"注意防滑\"}]");
		Activity safety = Robolectric.buildActivity(SafetyInformationActivity.class).setup().get();
		// home_index_more is the control on the safety hub that opens the education list.
		safety.findViewById(R.id.home_index_more).performClick();
		Intent open = shadowOf(safety).getNextStartedActivity();
		assertEquals(HealthyKnowledgeActivity.class.getName(), open.getComponent().getClassName());
		final Activity list = Robolectric.buildActivity(HealthyKnowledgeActivity.class, open).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.xlistview_important_news);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		// The list's category is sent as infoType.
		assertEquals("安全教育", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
		// endsWith allows text in front of the item title in the rendered row.
		assertTrue(((TextView) row.findViewById(R.id.tv_news_infor_title)).getText().toString().endsWith("冬季防寒安全须知"));
	}
}
