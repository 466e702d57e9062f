/*
 * Checks that BrowserPartyActivity, assignable to BrowserActivity, shows the "title" extra in its
 * title view and loads the "path" extra into its WebView unchanged.
 */
package com.example.test_webview_demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web screens show the page given in "path" under the "title". */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	@Test
	public void browserLoadsPathUnderTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserPartyActivity.class);
		intent.putExtra("path", "http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loginPage.html?UserPID=x");
		intent.putExtra("title", "青年之家");
		// setup runs create, start and resume, so the load requested during creation is already
		// recorded by the shadow WebView.
		BrowserActivity browser = Robolectric.buildActivity(BrowserPartyActivity.class, intent).setup().get();

		assertEquals("青年之家", ((TextView) browser.findViewById(R.id.browser_title)).getText().toString());
		// The whole address is compared, query string included, so the screen adds no parameters
		// of its own.
		assertEquals("http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loginPage.html?UserPID=x",
				shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
	}
}
