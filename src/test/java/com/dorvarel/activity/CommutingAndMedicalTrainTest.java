/*
 * Drives two information modules from their home-grid tiles to the screens they start, answering
 * every server call from canned replies and checking the parameters each request sent. The
 * commuter-train path goes from grid tile to hub screen to detail screen. The detail screen first
 * asks for the info record, then checks the like state using that record's ID, and it refuses a
 * second like tap locally without another post. The medical-train path checks that a record
 * carrying an attachment is downloaded through the file proxy into the download folder and handed
 * to the PDF viewer, after which the detail screen finishes.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.artifex.mupdf.MuPDFActivity;
import com.norvilia.home.MyGridEmployeeCommutingInforAdapter;
import com.norvilia.home.MyGridRailwayMedicineAdapter;
import com.obrotia.poiandroid.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Commuter-train information (liked once) and medical-train service stations as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class CommutingAndMedicalTrainTest extends DorvarelTestBase {
	/**
	 * Bare host activity, rebuilt before each test, that gives the home-grid adapters a context
	 * and records the intents their clicks start.
	 */
	private Activity livelihood;

	@Before
	public void setUp() throws Exception {
		// Empty reply for the version endpoint, registered first so any screen in either test that
		// calls it gets an answer.
		server.reply("/admin/getAPKVersion.do", "{}");
		livelihood = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void commuterTrainInformationIsShownAndLikedOnce() throws Exception {
		new MyGridEmployeeCommutingInforAdapter(livelihood).getView(0, null, new GridView(livelihood)).performClick();
		Intent hubIntent = shadowOf(livelihood).getNextStartedActivity();
		assertEquals(MyEmpCommutInformationPublishActivity.class.getName(), hubIntent.getComponent().getClassName());
		MyEmpCommutInformationPublishActivity hub = Robolectric.buildActivity(MyEmpCommutInformationPublishActivity.class, hubIntent).setup().get();
		GridView trains = hub.findViewById(R.id.gridviewEmployeeCommutingHubInfor);
		trains.getAdapter().getView(0, null, trains).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals("成都枢纽通勤列车信息", open.getStringExtra("moduleName"));

		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"55\",\"ZP\":\"/upload/tq.jpg\"}]");
		server.reply("/mobile/queryJCCheck.do", "{\"state\":\"0\",\"message\":\"未点赞\"}");
		server.reply("/mobile/addUserJCMXNew.do", "{\"state\":\"1\",\"message\":\"点赞成功\"}");
		MyRailwayComInformationMoreActivity info = Robolectric.buildActivity(MyRailwayComInformationMoreActivity.class, open).setup().get();
		// The like-state query needs the ID from the info reply, so its arrival shows both
		// requests have gone out.
		waitUntil(() -> !server.requests("/mobile/queryJCCheck.do").isEmpty());
		assertEquals("成都枢纽通勤列车信息", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		assertEquals("55", server.requests("/mobile/queryJCCheck.do").get(0).param("typeId"));

		// First tap: the like-state reply has state 0, so the tap posts the like, and the server's
		// message appears as the latest toast.
		info.findViewById(R.id.like_linear).performClick();
		waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.Request like = server.requests("/mobile/addUserJCMXNew.do").get(0);
		assertEquals("510100198001010011", like.param("card"));
		assertEquals("55", like.param("typeId"));
		assertEquals("点赞得分", like.param("content"));
		// After a successful like, a second tap only shows a local toast; the size check below
		// proves no second post reached the server.
		info.findViewById(R.id.like_linear).performClick();
		waitUntil(() -> "您已经点过赞!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.requests("/mobile/addUserJCMXNew.do").size());
	}

	@Test
	public void medicalTrainStationsPdfIsFetchedAndOpened() throws Exception {
		MyGridRailwayMedicineAdapter grid = new MyGridRailwayMedicineAdapter(livelihood);
		// Tile 0 opens the timetable module and tile 1 the service-station module; both pass their
		// module through the moduleName extra.
		grid.getView(0, null, new GridView(livelihood)).performClick();
		assertEquals("开行计划", shadowOf(livelihood).getNextStartedActivity().getStringExtra("moduleName"));
		grid.getView(1, null, new GridView(livelihood)).performClick();
		Intent open = shadowOf(livelihood).getNextStartedActivity();
		assertEquals(MyRailwayComInformationMoreActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("服务站点", open.getStringExtra("moduleName"));

		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"61\",\"FJ\":\"/upload/zd61.pdf\",\"FJNAME\":\"zd61.pdf\"}]");
		server.reply("/file/proxy.do", "%PDF-1.4 stations");
		// Removes any copy left by an earlier run, so the screen must download the file instead of
		// opening it from the folder.
		new File(android.os.Environment.getExternalStorageDirectory(), "InformationSystem/download/zd61.pdf").delete();
		MyRailwayComInformationMoreActivity info = Robolectric.buildActivity(MyRailwayComInformationMoreActivity.class, open).setup().get();
		// Waiting for a started intent covers the info request, the proxy download and the
		// hand-off to the viewer.
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		StandInServer.Request fetched = server.requests("/file/proxy.do").get(0);
		assertEquals("/upload/zd61.pdf", fetched.param("url"));
		Intent viewer = shadowOf(info).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("61", viewer.getStringExtra("typeId"));
		// The local file takes its name from FJNAME and sits under the download folder.
		assertTrue(viewer.getData().getPath().endsWith("InformationSystem/download/zd61.pdf"));
		// The detail screen closes itself once it has launched the viewer.
		assertTrue(info.isFinishing());
	}
}
