/*
 * Checks the party map: it must request the unit list with node=root, request each listed unit's
 * details by dangId, draw one marker per unit, and show or hide an info window on clicks. The URLs
 * under test are set before each test from PartyRequestServer, so both calls go to the same base.
 */
package solrivio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.mapapi.map.MapView;
import com.lorvoVel.MallTestBase;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** 党建地图，党组织位置列表（node=root）上标注，逐个取党组织简况，点标注显示信息窗 */
@RunWith(RobolectricTestRunner.class)
public class PartyMapTest extends MallTestBase {

	@Before
	public void partyUrls() {
		// These are static fields, so the values written here stay in place for later tests in the
		// same JVM.
		SystemConstant.PartyUnitLocList = SystemConstant.PartyRequestServer + "mobile/partyUnitLocList.do";
		SystemConstant.PartInfoByDangId = SystemConstant.PartyRequestServer + "mobile/partInfoByDangId.do";
	}

	@Test
	public void mapMarksPartyUnitsAndShowsInfoWindow() {
		// The reply's msg is itself a JSON string, escaped twice, that lists two units, d1 and d2.
		server.reply("/mobile/partyUnitLocList.do", "{\"success\":true,\"msg\":\"[{\\\"id\\\":\\\"d1\\\",\\\"text\\\":\\\"机务段党委\\\",\\\"latitude\\\":30.66,\\\"longitude\\\":104.06},"
				+ "{\\\"id\\\":\\\"d2\\\",\\\"text\\\":\\\"车务段党委\\\",\\\"latitude\\\":30.67,\\\"longitude\\\":104.07}]\"}");
		// One details reply serves every dangId, so the detail calls for both units get the same
		// body.
		server.reply("/mobile/partInfoByDangId.do", "{\"success\":true,\"msg\":\"{\\\"id\\\":\\\"d1\\\",\\\"pcount\\\":12,\\\"dangJobUsers\\\":[{\\\"xm\\\":\\\"王书记\\\"}]}\"}");
		MapDemoActivity map = Robolectric.buildActivity(MapDemoActivity.class).setup().get();
		StandInServer.Request list = awaitRequest("/mobile/partyUnitLocList.do");
		assertEquals("root", list.param("node"));
		assertTrue(list.url, list.url.startsWith(SystemConstant.PartyRequestServer));
		awaitRequest("/mobile/partInfoByDangId.do", 2);
		// Collected into a set, so neither the order of the detail calls nor repeats affect the
		// check.
		Set<String> ids = new HashSet<String>();
		for (StandInServer.Request r : server.requests("/mobile/partInfoByDangId.do"))
			ids.add(r.param("dangId"));
		assertEquals(new HashSet<String>(java.util.Arrays.asList("d1", "d2")), ids);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Relies on the MapView used in tests keeping its markers in a ScrollView at child 0 and
		// the info window at child 1.
		ViewGroup markers = (ViewGroup) ((ScrollView) mapView.getChildAt(0)).getChildAt(0);
		assertEquals(2, markers.getChildCount());
		View infoWindow = mapView.getChildAt(1);
		assertEquals(View.GONE, infoWindow.getVisibility());
		markers.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, infoWindow.getVisibility());
		// A click on the shown window hides it again.
		infoWindow.performClick();
		assertEquals(View.GONE, infoWindow.getVisibility());
	}
}
