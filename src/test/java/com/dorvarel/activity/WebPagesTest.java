/*
 * Exercises QuestionnaireActivity, which loads a URL into its WebView and reacts to JSON messages
 * the page sends through JavaScript alerts. One test reaches it from the classroom grid and checks
 * the search URL it builds. The other loads a given path, then feeds alerts through the
 * WebChromeClient to trigger a PDF download and a closing dialog. setUp clears recorded dialogs
 * and fixes the session id that the URLs end with.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;

import com.artifex.mupdf.MuPDFActivity;
import com.norvilia.home.MyGridClassroomAdapter;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-app web page (QuestionnaireActivity): the work-guidance search it opens, and the page's alert codes. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Clears dialogs recorded earlier, so getLatestDialog returns the one raised by this
		// test's alert.
		ShadowDialog.reset();
		SystemConstant.person.sid = "sid1";
	}

	/**
	 * Calls onJsAlert on the page's own chrome client with the last loaded URL, as a page alert
	 * would; the result receiver does nothing because no test inspects the JsResult.
	 */
	private static void alert(QuestionnaireActivity page, String message) {
		WebView web = (WebView) page.findViewById(R.id.webview);
		WebChromeClient client = shadowOf(web).getWebChromeClient();
		client.onJsAlert(web, shadowOf(web).getLastLoadedUrl(), message, new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		}));
	}

	/** «Work guidance» opens the guidance search of the person's session in the app's web page. */
	@Test
	public void workGuidanceSearchLoadsInTheWebPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Position 3 of the classroom adapter is work guidance; a bare Activity is enough to host
		// the adapter and capture the started intent.
		new MyGridClassroomAdapter(host).getView(3, null, new GridView(host)).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(QuestionnaireActivity.class.getName(), open.getComponent().getClassName());
		QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, open).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The URL carries the guidance type and an idCardString parameter, and the session id set
		// in setUp is its last parameter.
		assertTrue(url, url.startsWith("http://203.0.113.10:8820/mobileRemoteView?type=workGuidanceSearch&idCardString="));
		assertTrue(url, url.endsWith("&sid=sid1"));
	}

	/** A page's PDF link (alert type 3) is fetched through the file proxy and opened; alert type 4 tells and closes the page. */
	@Test
	public void pageAlertsOpenAPdfAndClose() throws Exception {
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "%PDF-1.4 体检报告");
		// The path extra is loaded unchanged, as the next assertion checks.
		final QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class,
				new Intent().putExtra("path", SystemConstant.serverPath + "/mobile/queryHealthyInfo.do?idCard=510100198001010011&sid=sid1")).setup().get();
		assertEquals(SystemConstant.serverPath + "/mobile/queryHealthyInfo.do?idCard=510100198001010011&sid=sid1",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Type 3 treats the text as a server path: it goes to the proxy as the url parameter, and
		// the opened file is named by the path's last segment, tj2026.pdf.
		alert(page, "{\"type\":\"3\",\"text\":\"/upload/report/tj2026.pdf\"}");
		Intent pdf = nextStarted(page);
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("tj2026.pdf", new java.io.File(pdf.getData().getPath()).getName());
		assertEquals("/upload/report/tj2026.pdf", server.requests("/file/proxy.do").get(0).param("url"));

		// Type 4 shows its text in the custom dialog, and the dialog's positive button finishes
		// the page.
		alert(page, "{\"type\":\"4\",\"text\":\"问卷已提交\"}");
		Dialog told = ShadowDialog.getLatestDialog();
		assertEquals("问卷已提交", ((android.widget.TextView) told.findViewById(R.id.custom_dialog_message)).getText().toString());
		told.findViewById(R.id.custom_dialog_positive).performClick();
		assertTrue(page.isFinishing());
	}
}
