/*
 * Follows the work-institution screens from system to unit to book list. It checks that each
 * screen sends what it received: the system name, then the person's unit, and finally the unit
 * name with page one. A second test opens the book list directly and checks how its two kinds of
 * file are reached. Slides are downloaded through the file proxy, while video is handed on as a
 * proxy URL built from the book's url.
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

import stubs.server.StandInServer;

/** Work institutions by system, then by unit (of the person's own unit), then the unit's books. */
@RunWith(RobolectricTestRunner.class)
public class WorkInstitutionsTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Sent as the unitName parameter of the unit query, next to the chosen system name.
		SystemConstant.person.DWNAME = "成都车务段";
	}

	/**
	 * The systems and units screens both list into this view id, so one helper serves both.
	 */
	private static View firstRow(final Activity activity) throws Exception {
		return firstRow(activity, R.id.my_regularoty_fm_listView);
	}

	@Test
	public void systemThenUnitThenBooks() throws Exception {
		server.reply("/mobile/querySystemName.do", "[{\"xtname\":\"车务系统\"}]");
		server.reply("/mobile/queryUnitName.do", "[{\"cwdmc\":\"成都车务段\"}]");
		// An empty book list still ends its load with a toast, which the first test waits for.
		server.reply("/mobile/queryWorkBook.do", "{\"list\":[]}");
		MyRailwayWorkInsSystemActivity systems = Robolectric.buildActivity(MyRailwayWorkInsSystemActivity.class).setup().get();
		View system = firstRow(systems);
		assertEquals("车务系统", ((TextView) system.findViewById(R.id.tv_frame_name)).getText().toString());
		system.performClick();
		Intent units = shadowOf(systems).getNextStartedActivity();
		assertEquals(WorkInstittutionTypeActivity.class.getName(), units.getComponent().getClassName());
		assertEquals("车务系统", units.getStringExtra("systemName"));

		WorkInstittutionTypeActivity type = Robolectric.buildActivity(WorkInstittutionTypeActivity.class, units).setup().get();
		View unit = firstRow(type);
		StandInServer.Request sent = server.requests("/mobile/queryUnitName.do").get(0);
		assertEquals("车务系统", sent.param("systemName"));
		assertEquals("成都车务段", sent.param("unitName"));
		unit.performClick();
		Intent books = shadowOf(type).getNextStartedActivity();
		assertEquals(WorkInstitutionBookActivity.class.getName(), books.getComponent().getClassName());
		assertEquals("成都车务段", books.getStringExtra("unitName"));

		// With no books there is no row to wait for, so the test waits for the request itself.
		Robolectric.buildActivity(WorkInstitutionBookActivity.class, books).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/queryWorkBook.do").size() > 0;
			}
		});
		StandInServer.Request query = server.requests("/mobile/queryWorkBook.do").get(0);
		assertEquals("成都车务段", query.param("unitName"));
		assertEquals("1", query.param("page"));
		// The toast comes only after the reply is handled, so it is polled separately from the
		// request.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("加载完成", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** A book's slides are fetched through the proxy from the book's own address; a video plays from it. */
	@Test
	public void bookFilesComeFromTheirOwnAddress() throws Exception {
		// The first book is slides and the second is video, each under its own url.
		server.reply("/mobile/queryWorkBook.do", "{\"list\":[{\"fileXsName\":\"调车作业\",\"url\":\"/upload/book/dc.ppt\"},"
				+ "{\"fileXsName\":\"接发列车\",\"url\":\"/upload/book/jf.mp4\"}]}");
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "slides");
		Activity books = Robolectric.buildActivity(WorkInstitutionBookActivity.class, new Intent().putExtra("unitName", "成都车务段")).setup().get();
		// The book list uses a different list id from the systems and units screens.
		firstRow(books, R.id.xlistview_studymaterials).performClick();
		idleUntil(() -> server.requests("/file/proxy.do").size() > 0);
		assertEquals("/upload/book/dc.ppt", server.requests("/file/proxy.do").get(0).param("url"));
		ListView list = books.findViewById(R.id.xlistview_studymaterials);
		rows(list).getView(1, null, list).performClick();
		Intent play = shadowOf(books).getNextStartedActivity();
		// The video path is agencyServerPath plus "/file/proxy.do?url=" and the url-encoded book
		// path: "/upload/book/jf.mp4" becomes "%2Fupload%2Fbook%2Fjf.mp4".
		assertEquals(SystemConstant.agencyServerPath + "/file/proxy.do?url=%2Fupload%2Fbook%2Fjf.mp4", play.getStringExtra("path"));
	}
}
