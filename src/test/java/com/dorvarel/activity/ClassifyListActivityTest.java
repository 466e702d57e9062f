/*
 * Tests that ClassifyListActivity loads categories from the server field inherited from
 * DorvarelTestBase. Picking one row finishes with RESULT_OK and that row's JSON. setUp fixes the
 * person's id card, which the request must carry as "card".
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The report form: picking the problem category from the server's list returns it to the form. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyListActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
	}

	private ListView waitForList(ClassifyListActivity activity) throws InterruptedException {
		ListView lv = (ListView) activity.findViewById(R.id.lv_duty);
		// Polls up to 5 s until the list has an adapter or a toast appears, idling the main looper
		// each time.
		for (int i = 0; i < 200 && lv.getAdapter() == null && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return lv;
	}

	@Test
	public void returnsThePickedCategory() throws Exception {
		// msg holds a JSON array as a string, here one category whose ID_ZWLB is "7".
		server.reply("/mobile/getJWZZPT_MAIN_NMJB_ZWLB_ZWXB.do",
				"{\"success\":true,\"msg\":\"[{\\\"HZMC\\\":\\\"违反工作纪律\\\",\\\"ID_ZWLB\\\":\\\"7\\\"}]\"}");
		ClassifyListActivity activity = Robolectric.buildActivity(ClassifyListActivity.class).setup().get();
		ListView lv = waitForList(activity);
		// Populating creates the row views so the click has a row at index 0.
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(0);

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The "result" extra is the picked row's JSON text.
		JSONObject picked = new JSONObject(shadow.getResultIntent().getStringExtra("result"));
		assertEquals("7", picked.getString("ID_ZWLB"));
		// The request's card field must equal the id card set in setUp.
		assertEquals("510100199001011234", server.requests("/mobile/getJWZZPT_MAIN_NMJB_ZWLB_ZWXB.do").get(0).param("card"));
	}
}
