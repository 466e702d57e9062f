/*
 * Opens the Livelihood tab screen, switches it to the civilian page and taps tiles in its two
 * grids, checking the activity and extras each tap starts. setUp clicks the civilian radio button
 * and idles the main looper before reading page 1 from the pager adapter, because every tap needs
 * that fragment's view. The supplies tile also posts a usage log, which arrives asynchronously and
 * is therefore polled for.
 */
package com.norvilia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.dorvarel.activity.DorvarelTestBase;
import com.example.test_webview_demo.BrowserActivity;
import com.obrotia.poiandroid.R;
import com.veldadex.pub.tab.TabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The party home's «Livelihood» › civilian platform: crew meals, apartment meals, supplies along the line. */
@RunWith(RobolectricTestRunner.class)
public class ConveniencePlatformTest extends DorvarelTestBase {
	private TabActivity livelihood;
	private View page;

	@Before
	public void setUp() throws Exception {
		livelihood = Robolectric.buildActivity(TabActivity.class).setup().get();
		livelihood.findViewById(R.id.rb_pub_civilian).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) livelihood.findViewById(R.id.vp_pub);
		// getItem(1) is expected to return the fragment already shown, whose view holds both
		// grids.
		page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	/**
	 * Returns the intent the tap started, or null if it started none.
	 */
	private Intent tap(int gridId, int position) {
		GridView grid = (GridView) page.findViewById(gridId);
		grid.getAdapter().getView(position, null, grid).performClick();
		return shadowOf(livelihood).getNextStartedActivity();
	}

	/** Crew meals open the ordering app; apartment meals open the ordering page for my ID card. */
	@Test
	public void crewMealsOpenTheOrderingPages() throws Exception {
		assertEquals(io.dcloud.PandoraEntryActivity.class.getName(), tap(R.id.gridviewConvincedPerson, 0).getComponent().getClassName());
		Intent apartment = tap(R.id.gridviewConvincedPerson, 1);
		assertEquals(BrowserActivity.class.getName(), apartment.getComponent().getClassName());
		assertEquals("http://203.0.113.10:9600/dingding?cardId=510100198001010011", apartment.getStringExtra("path"));
		assertEquals("行车公寓订餐", apartment.getStringExtra("title"));
	}

	/** Supplies along the line open the supply shop for me (ID card encrypted), logged under the platform. */
	@Test
	public void suppliesOpenTheShopForMe() throws Exception {
		Intent shop = tap(R.id.gridviewTaoService, 0);
		assertEquals(BrowserActivity.class.getName(), shop.getComponent().getClassName());
		String path = shop.getStringExtra("path");
		assertTrue(path, path.startsWith("http://203.0.113.10:9802/LMDS/app/main.html?UserPID="));
		// The raw ID card number must not appear in the path, and a Type parameter must be
		// present.
		assertTrue(path, path.contains("&Type=") && !path.contains("510100198001010011"));
		// Polls for at most 200 rounds of 25 ms, about 5 seconds, idling the looper each time.
		for (int i = 0; i < 200 && server.requests("/admin/addLogInfoList.do").isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("沿线生活物资配送", server.requests("/admin/addLogInfoList.do").get(0).param("operatorContent"));
	}
}
