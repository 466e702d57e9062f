/*
 * Walks technical regulations down three list screens and into the detail page. The first screen
 * lists types, the second lists the sub-types of the chosen type, and the third lists the
 * regulations of the chosen sub-type. A tap on a regulation opens its picture page. Each step
 * builds the next activity from the intent the last one started and checks the type names sent to
 * the server. The detail page's like check uses the picture's file name as its id.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Technical regulations drilled down from type to sub-type to the regulation, whose picture opens full page. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalRegulationsTest extends DorvarelTestBase {
	/**
	 * All three list screens use the same list view id, so one helper serves them all.
	 */
	private static View firstRow(final Activity activity) throws Exception {
		return firstRow(activity, R.id.my_regularoty_fm_listView);
	}

	/**
	 * Clicks the first row and returns the intent that click started.
	 */
	private static Intent tapFirstRow(Activity activity) throws Exception {
		firstRow(activity).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void drillsDownToARegulationPicture() throws Exception {
		// One type reply serves both the first and second screens. That is why the sub-type
		// request is the second one logged for this path.
		server.reply("/mobile/getTechnicalRegulTypeNew.do", "[{\"name\":\"行车组织规则\",\"isHaveChild\":\"0\"}]");
		server.reply("/mobile/getTechnicalRegulListNew.do", "[{\"regulName\":\"接发列车作业图\",\"oneLevelTypeStr\":\"行车组织规则\","
				+ "\"twoLevelTypeStr\":\"行车组织规则\",\"regulNum\":\"7\",\"fileNum\":\"1\",\"fileUrl\":\"/upload/reg/jf.jpg\"}]");
		Activity types = Robolectric.buildActivity(MyRailwayRegFrameNewFirActivity.class).setup().get();
		Intent sub = tapFirstRow(types);
		assertEquals(MyRailwayRegFrameNewSecActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("行车组织规则", sub.getStringExtra("oneLevelType"));

		Activity subTypes = Robolectric.buildActivity(MyRailwayRegFrameNewSecActivity.class, sub).setup().get();
		Intent regs = tapFirstRow(subTypes);
		// The sub-type query sends the chosen type as oneLevelType.
		assertEquals("行车组织规则", server.requests("/mobile/getTechnicalRegulTypeNew.do").get(1).param("oneLevelType"));
		assertEquals(MyRailwayRegFrameNewThdActivity.class.getName(), regs.getComponent().getClassName());

		final Activity regulations = Robolectric.buildActivity(MyRailwayRegFrameNewThdActivity.class, regs).setup().get();
		View row = firstRow(regulations);
		StandInServer.Request list = server.requests("/mobile/getTechnicalRegulListNew.do").get(0);
		// The regulation list request sends the chosen sub-type as twoLevelType.
		assertEquals("行车组织规则", list.param("twoLevelType"));
		assertTrue(((TextView) row.findViewById(R.id.tv_frame_name)).getText().toString().contains("接发列车作业图"));
		row.performClick();
		Intent page = nextStarted(regulations);
		assertEquals(MyRaiwayDetailInformationActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("接发列车作业图", page.getStringExtra("title"));
		// The picture goes through the file proxy with fileUrl URL-encoded as its url parameter.
		// For example, /upload/reg/jf.jpg becomes %2Fupload%2Freg%2Fjf.jpg.
		assertTrue(page.getStringExtra("imagePath"), page.getStringExtra("imagePath").endsWith("/file/proxy.do?url=%2Fupload%2Freg%2Fjf.jpg"));
		server.reply("/mobile/queryJCCheck.do", "{\"state\":\"0\",\"message\":\"未点赞\"}");
		Robolectric.buildActivity(MyRaiwayDetailInformationActivity.class, page).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/queryJCCheck.do").size() > 0;
			}
		});
		// For pictures, typeId is the last path segment of fileUrl, here jf.jpg.
		assertEquals("jf.jpg", server.requests("/mobile/queryJCCheck.do").get(0).param("typeId"));
	}
}
