/*
 * Drives the news-and-publicity hub (MyPartyNewsActivity) and the news tab fragment through their
 * grids, lists and detail pages. Each test registers the test server's canned reply first, taps a
 * tile, checks the started intent, then builds that activity from the captured intent so its
 * extras arrive as in a real launch. The list screens wrap their adapter in a
 * HeaderViewListAdapter, so rows are read from the wrapped adapter once the background load has
 * filled it. The infoType parameter of the recorded queryPublicInfo request shows which column
 * each screen asked for.
 */
package com.dorvarel.railwaynews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvarel.activity.DorvarelTestBase;
import com.dorvarel.activity.MyPartyNewsActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** «News & publicity» (MyPartyNewsActivity) and the news tab: lists by infoType, an item opened, the newspaper, the videos. */
@RunWith(RobolectricTestRunner.class)
public class NewsPublicityTest extends DorvarelTestBase {
	private Activity hub;

	@Before
	public void setUp() throws Exception {
		// The session id is set before the hub is built; the newspaper address below carries it as
		// sid.
		SystemConstant.person.sid = "sid1";
		// The hub is rebuilt for every test, so each tap starts from a fresh activity and a fresh
		// queue of started intents.
		hub = Robolectric.buildActivity(MyPartyNewsActivity.class).setup().get();
	}

	/**
	 * In gridviewEmployeeTicket, position 0 opens headlines, 2 the newspaper and 3 railway TV, as
	 * the tests below assert.
	 */
	private Intent tapNewsGrid(int position) {
		return tapGrid(hub, R.id.gridviewEmployeeTicket, position);
	}

	/** The newspaper opens in the app's WebView with the person's ID card and session; the tap is logged. */
	@Test
	public void newspaperLoadsThePersonsPage() throws Exception {
		Intent open = tapNewsGrid(2);
		assertEquals(NewsPaperActivity.class.getName(), open.getComponent().getClassName());
		NewsPaperActivity paper = Robolectric.buildActivity(NewsPaperActivity.class, open).setup().get();
		WebView web = (WebView) paper.findViewById(R.id.webview);
		// The loaded address carries the shared person's ID card as idCard and the sid from setUp,
		// in that order.
		assertEquals("http://news.example:8003/shtml/index.shtml?idCard=510100198001010011&sid=sid1", shadowOf(web).getLastLoadedUrl());
		// The tap is logged in the background, so the test idles until the log request has arrived
		// before reading its operatorContent.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/admin/addLogInfoList.do").size() > 0;
			}
		});
		assertEquals("西南铁道报", server.requests("/admin/addLogInfoList.do").get(0).param("operatorContent"));
	}

	/** «Party videos» lists the «榜样» items; a video attachment plays through the file proxy of the server that answered the ping. */
	@Test
	public void partyVideoPlaysThroughTheFileProxy() throws Exception {
		// The item has FJ and FJNAME; the video screen later builds its play path from FJ and
		// passes ID on as typeId.
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"42\",\"TM\":\"最美铁路人\",\"FJ\":\"/upload/v42.mp4\",\"FJNAME\":\"v42.mp4\"}]");
		android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridviewRailwayMedicine);
		// Position 1 of gridviewRailwayMedicine is the party-video tile.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(NewsExampleVideoActivity.class.getName(), open.getComponent().getClassName());

		final NewsExampleVideoActivity videos = Robolectric.buildActivity(NewsExampleVideoActivity.class, open).setup().get();
		// The list and its adapter may still be null while the screen loads, hence the null checks
		// before the row count.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.ListView list = (android.widget.ListView) videos.findViewById(R.id.xlistview_news_example);
				return list != null && list.getAdapter() != null
						&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		// The video screen asks for the column "榜样".
		assertEquals("榜样", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		android.widget.ListView list = (android.widget.ListView) videos.findViewById(R.id.xlistview_news_example);
		((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
		Intent play = nextStarted(videos);
		assertEquals(io.vov.vitamio.demo.VideoViewDemo.class.getName(), play.getComponent().getClassName());
		String path = play.getStringExtra("path");
		// The host depends on which server answered the ping, so only the start of the address and
		// the proxy suffix with the FJ value are checked; the path is the failure message.
		org.junit.Assert.assertTrue(path, path.startsWith("http://203.0.113.") && path.endsWith("/file/proxy.do?url=/upload/v42.mp4"));
		// typeId is the ID from the list reply, 42.
		assertEquals("42", play.getStringExtra("typeId"));
	}

	/** Waits until the list with this id (inside root) holds rows and returns the first row. */
	private static android.view.View firstRow(final android.view.View root, final int listId) throws Exception {
		// The list is looked up inside the condition on every poll because it may not exist until
		// the screen has inflated and its load returned.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.ListView list = (android.widget.ListView) root.findViewById(listId);
				return list != null && list.getAdapter() != null
						&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		// Looked up again after the wait, since the view found inside the condition is not kept.
		android.widget.ListView list = (android.widget.ListView) root.findViewById(listId);
		// Building row 0 with a null convertView gives a fresh row with its click handler,
		// detached from the list.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
	}

	/** The like state and the like / view counts a detail page asks for. */
	private void replyDetailCounts() {
		// The detail page reads zDate from the two count replies: 12 likes and 340 views, which
		// the headline test finds as "12人喜欢" and in the view text.
		server.reply("/mobile/queryJCCheck.do", "{\"state\":\"0\"}");
		server.reply("/mobile/queryUserJCMXCount.do", "{\"state\":\"1\",\"zDate\":\"12\"}");
		server.reply("/admin/getLogInfoTypeIdCount.do", "{\"state\":\"1\",\"zDate\":\"340\"}");
	}

	private static String text(android.app.Activity activity, int id) {
		// The cast throws ClassCastException if the id is not a TextView.
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** «Headlines» lists the 要闻 items; an item without attachment opens its detail page with title and text. */
	@Test
	public void headlinesListOpensAnItem() throws Exception {
		// The item has NR text and no FJ, so its tap opens the detail page rather than a download.
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"5\",\"TM\":\"成渝高铁提质改造完工\",\"NR\":\"全线按时开通。\",\"TBSJ\":\"2026-12-01\"}]");
		Intent open = tapNewsGrid(0);
		assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());
		NewsViewActivity news = Robolectric.buildActivity(NewsViewActivity.class, open).setup().get();
		android.view.View row = firstRow(news.getWindow().getDecorView(), R.id.xlistview_news_quick_view);
		// The headline list asks for the column "要闻".
		assertEquals("要闻", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		row.performClick();
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("typeId"));
		// Detail replies are registered after the tap but before the page is built, because the
		// page asks for them while it is created.
		replyDetailCounts();
		final android.app.Activity page = Robolectric.buildActivity(com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity.class, detail).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both counts are waited on because they come from separate requests that may
				// finish in either order.
				return text(page, R.id.text_brow_number).contains("340") && text(page, R.id.text_number).startsWith("12");
			}
		});
		assertEquals("成渝高铁提质改造完工", text(page, R.id.text_my_railway_news_detail_title));
		assertEquals("12人喜欢", text(page, R.id.text_number));
		// The view count is requested by the item's typeId, 5 from the list reply.
		assertEquals("5", server.requests("/admin/getLogInfoTypeIdCount.do").get(0).param("typeId"));
	}

	/** An item whose PDF attachment has no name downloads the PDF under the name in its address. */
	@Test
	public void unnamedPdfAttachmentIsDownloaded() throws Exception {
		// FJ ends in .pdf and FJNAME is missing, so the tap takes the download path and the file
		// name has to come from the address.
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"6\",\"TM\":\"安全规章\",\"FJ\":\"/upload/rules.pdf\"}]");
		// getAPKVersion is answered as well, since the download path requests it.
		server.reply("/admin/getAPKVersion.do", "{}");
		// The proxied file body starts with the PDF header, enough for it to be written as a PDF.
		server.reply("/file/proxy.do", "%PDF-1.4 规章");
		NewsViewActivity news = Robolectric.buildActivity(NewsViewActivity.class, tapNewsGrid(0)).setup().get();
		firstRow(news.getWindow().getDecorView(), R.id.xlistview_news_quick_view).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/file/proxy.do").size() > 0;
			}
		});
		// The file is fetched through the proxy with the attachment path as its url parameter.
		assertEquals("/upload/rules.pdf", server.requests("/file/proxy.do").get(0).param("url"));
	}

	/** «Railway TV» lists the 成铁电视 items; the item's picture plays its video through the file proxy. */
	@Test
	public void railwayTvPlaysTheItemsVideo() throws Exception {
		// ZP holds the picture and FJ the video; the row shows TM, and the detail page plays FJ.
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"8\",\"TM\":\"成铁新闻联播\",\"NR\":\"本周要闻\",\"ZP\":\"/upload/tv8.jpg\",\"FJ\":\"/upload/tv8.mp4\"}]");
		Intent open = tapNewsGrid(3);
		assertEquals(NewsRailwayTvActivity.class.getName(), open.getComponent().getClassName());
		NewsRailwayTvActivity tv = Robolectric.buildActivity(NewsRailwayTvActivity.class, open).setup().get();
		android.view.View row = firstRow(tv.getWindow().getDecorView(), R.id.xlistview_news_small);
		assertEquals("成铁电视", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		assertEquals("成铁新闻联播", ((android.widget.TextView) row.findViewById(R.id.tv_news_infor_title)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(tv).getNextStartedActivity();
		// attachUrl carries FJ into the detail page, which builds the proxied play path from it.
		assertEquals("/upload/tv8.mp4", detail.getStringExtra("attachUrl"));
		replyDetailCounts();

		final android.app.Activity page = Robolectric.buildActivity(com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity.class, detail).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The image's click listener is set only once the page's loads have finished, so
				// the test waits for it before clicking.
				return page.findViewById(R.id.my_railway_news_detail_image).hasOnClickListeners();
			}
		});
		page.findViewById(R.id.my_railway_news_detail_image).performClick();
		Intent play = nextStarted(page);
		assertEquals(io.vov.vitamio.demo.VideoViewDemo.class.getName(), play.getComponent().getClassName());
		// The path ends with the proxy endpoint followed by url= and the raw FJ value.
		org.junit.Assert.assertTrue(play.getStringExtra("path"), play.getStringExtra("path").endsWith("/file/proxy.do?url=/upload/tv8.mp4"));
	}

	/** The news tab's «Current affairs» page lists the 时事宣讲 items and opens one. */
	@Test
	public void currentAffairsTabOpensAnItem() throws Exception {
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"21\",\"TM\":\"形势任务教育第一讲\",\"NR\":\"讲稿\"}]");
		// The news tab is a fragment with its column pages as child fragments, so it needs a host
		// activity.
		android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		com.dorvarel.fragment.MyRailwayInforFragment tab = new com.dorvarel.fragment.MyRailwayInforFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		((android.widget.RadioButton) tab.getView().findViewById(R.id.rb_news_situation_task)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		com.dorvarel.railwaynews.fragment.SituationTaskFragment page = null;
		// If several match, the last wins; if none does, page stays null and page.getView() below
		// throws NullPointerException.
		for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof com.dorvarel.railwaynews.fragment.SituationTaskFragment) {
				page = (com.dorvarel.railwaynews.fragment.SituationTaskFragment) f;
			}
		}
		android.view.View row = firstRow(page.getView(), R.id.xlistview_news_quick_view);
		// Other column pages of the tab may also request queryPublicInfo, so any request with
		// "时事宣讲" counts, not only the first.
		boolean asked = false;
		for (StandInServer.Request r : server.requests("/mobile/queryPublicInfo.do")) {
			asked |= "时事宣讲".equals(r.param("infoType"));
		}
		org.junit.Assert.assertTrue(asked);
		row.performClick();
		// The fragment starts the detail page through its host, so the intent is read from host.
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity.class.getName(), detail.getComponent().getClassName());
		// moduleName tells the detail page which column the item came from.
		assertEquals("时事宣讲", detail.getStringExtra("moduleName"));
		assertEquals("21", detail.getStringExtra("typeId"));
	}

	/** «Political-work research» opens the knowledge list of 政工调研. */
	@Test
	public void politicalResearchOpensItsList() throws Exception {
		// Position 0 of gridviewSociSecuPolicy is political-work research.
		android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridviewSociSecuPolicy);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(com.dorvarel.activity.HealthyKnowledgeActivity.class.getName(), open.getComponent().getClassName());
		// Only the request the screen sends matters here, so the built activity is not kept.
		Robolectric.buildActivity(com.dorvarel.activity.HealthyKnowledgeActivity.class, open).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/queryPublicInfo.do").size() > 0;
			}
		});
		assertEquals("政工调研", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
	}

	/** Each corporate-culture tile opens the news list of its column. */
	@Test
	public void cultureTilesOpenTheirColumns() {
		// Each culture adapter is built directly with the hub as context and a throwaway GridView
		// parent; grids[i] pairs with columns[i].
		android.widget.BaseAdapter[] grids = { new com.norvilia.home.MyGridFamilyCultureAdapter(hub), new com.norvilia.home.MyGridManCultureAdapter(hub),
				new com.norvilia.home.MyGridSafetyCultureAdapter(hub), new com.norvilia.home.MyGridServiceCultureAdapter(hub),
				new com.norvilia.home.MyGridTraditionCultureAdapter(hub) };
		String[] columns = { "家园文化", "经营文化", "安全文化", "服务文化", "传统文化" };
		for (int i = 0; i < grids.length; i++) {
			grids[i].getView(0, null, new android.widget.GridView(hub)).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent its own tap started.
			Intent open = shadowOf(hub).getNextStartedActivity();
			assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(columns[i], open.getStringExtra("moduleName"));
		}
	}
}
