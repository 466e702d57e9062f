/*
 * Tests the Sichuan designated-hospital list. The hub grid opens it with a title, the list loads
 * from queryHospitalSC.do, a name search reloads it with a name parameter, and a row opens the
 * detail screen with its index. A second test stops the server to check the network-error toast.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find Sichuan designated hospitals (queryHospitalSC.do) from the hospital grid, filter by name, open one. */
@RunWith(RobolectricTestRunner.class)
public class RailwayHospiMedicineActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
	}

	@Test
	public void listsHospitalsFiltersByNameAndOpensOne() throws Exception {
		server.reply("/mobile/queryHospitalSC.do", "[{\"name\":\"成都铁路医院\",\"area\":\"成都\",\"grade\":\"三甲\"}]");
		MyRailwayHosMedActivity hub = Robolectric.buildActivity(MyRailwayHosMedActivity.class,
				new Intent().putExtra("moduleName", "定点医院查询")).setup().get();
		GridView grid = hub.findViewById(R.id.gridviewAddress);
		// Tile 0 of the hub grid opens the hospital list.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals("四川地区定点医院", open.getStringExtra("title"));

		// The list is built from the hub's intent, so it uses whatever path extra the hub set.
		RailwayHospiMedicineActivity activity = Robolectric.buildActivity(RailwayHospiMedicineActivity.class, open).setup().get();
		ListView list = activity.findViewById(R.id.listview_hospital);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("成都铁路医院", ((TextView) row.findViewById(R.id.tv_hospital_name)).getText().toString());
		assertEquals("三甲", ((TextView) row.findViewById(R.id.tv_hospital_type)).getText().toString());

		// the list's header row repeats the search ids; the screen's own views are the layout's direct children
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) own(screen, R.id.editText_hos_name)).setText("铁路");
		// The search button is also taken from the screen's direct children, so the click hits the
		// real button and not the header copy.
		own(screen, R.id.ib_hos_add).performClick();
		// The count is 1 both before and after the search, so the wait also requires the second
		// request.
		waitUntil(() -> server.requests("/mobile/queryHospitalSC.do").size() == 2 && list.getAdapter().getCount() == 1);
		assertEquals("铁路", server.requests("/mobile/queryHospitalSC.do").get(1).param("name"));
		assertEquals(1, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HospitalInformationSCActivity.class.getName(), detail.getComponent().getClassName());
		// index is the clicked row's position, 0 here.
		assertEquals(0, detail.getIntExtra("index", -1));
	}

	@Test
	public void noServerIsToldToTheUser() throws Exception {
		// With the server stopped, the list request fails, and the screen reports that with a
		// toast.
		server.stop();
		// Built directly with the title and path extras the hub would pass.
		Robolectric.buildActivity(RailwayHospiMedicineActivity.class, new Intent().putExtra("title", "四川地区定点医院")
				.putExtra("path", "http://203.0.113.10:8781/mobile/queryHospitalSC.do")).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请检查网络是否连通", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks only direct children and returns the first with the id, or null; deeper views such as
	 * those in the list header are never matched.
	 */
	private static View own(ViewGroup screen, int id) {
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i).getId() == id) {
				return screen.getChildAt(i);
			}
		}
		return null;
	}
}
