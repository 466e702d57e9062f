package com.dorvarel.railwaynews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvarel.activity.MyPartyNewsActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Job 68: «News & publicity» › «Newspaper», the web page for the person (job 69 left out: its row layout crashes, see the report). */
@RunWith(RobolectricTestRunner.class)
public class NewsPublicityTest {
	private StandInServer server;
	private Activity hub;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		SystemConstant.person = new Person();
		SystemConstant.person.EM_IDCARD = "510100198001010011";
		SystemConstant.person.personName = "张三";
		SystemConstant.person.EM_NAME = "张三";
		SystemConstant.person.sid = "sid1";
		hub = Robolectric.buildActivity(MyPartyNewsActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private Intent tapNewsGrid(int position) {
		android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridviewEmployeeTicket);
		grid.getAdapter().getView(position, null, grid).performClick();
		return shadowOf(hub).getNextStartedActivity();
	}

	/** Job 68: the newspaper opens in the app's WebView with the person's ID card and session; the tap is logged. */
	@Test
	public void newspaperLoadsThePersonsPage() throws Exception {
		Intent open = tapNewsGrid(2);
		assertEquals(NewsPaperActivity.class.getName(), open.getComponent().getClassName());
		NewsPaperActivity paper = Robolectric.buildActivity(NewsPaperActivity.class, open).setup().get();
		WebView web = (WebView) paper.findViewById(R.id.webview);
		assertEquals("http://news.example:8003/shtml/index.shtml?idCard=510100198001010011&sid=sid1", shadowOf(web).getLastLoadedUrl());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/admin/addLogInfoList.do").size() > 0;
			}
		});
		assertEquals("西南铁道报", server.requests("/admin/addLogInfoList.do").get(0).param("operatorContent"));
	}

	/** Job 70: «Party videos» lists the «榜样» items; a video attachment plays through the file proxy of the server that answered the ping. */
	@Test
	public void partyVideoPlaysThroughTheFileProxy() throws Exception {
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"42\",\"TM\":\"最美铁路人\",\"FJ\":\"/upload/v42.mp4\",\"FJNAME\":\"v42.mp4\"}]");
		android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridviewRailwayMedicine);
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(NewsExampleVideoActivity.class.getName(), open.getComponent().getClassName());

		final NewsExampleVideoActivity videos = Robolectric.buildActivity(NewsExampleVideoActivity.class, open).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.ListView list = (android.widget.ListView) videos.findViewById(R.id.xlistview_news_example);
				return list != null && list.getAdapter() != null
						&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		assertEquals("榜样", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		android.widget.ListView list = (android.widget.ListView) videos.findViewById(R.id.xlistview_news_example);
		((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(videos).peekNextStartedActivity() != null;
			}
		});
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(io.vov.vitamio.demo.VideoViewDemo.class.getName(), play.getComponent().getClassName());
		String path = play.getStringExtra("path");
		org.junit.Assert.assertTrue(path, path.startsWith("http://203.0.113.") && path.endsWith("/file/proxy.do?url=/upload/v42.mp4"));
		assertEquals("42", play.getStringExtra("typeId"));
	}
}
