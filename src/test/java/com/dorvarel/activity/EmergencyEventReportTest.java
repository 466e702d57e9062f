/*
 * Exercises the emergency-event form end to end: the event-type spinner filled from the server,
 * the line, disaster-type and keyword pickers answered with canned activity results, the save-time
 * checks shown as toasts, and the parameters submitted. Picks must come in order, because the
 * disaster-type picker is started with the event type and the chosen line's car type, and the
 * keyword picker with the chosen disaster type's id. A shadow on Spinner stops selection callbacks
 * on an empty spinner. A separate test checks the disaster-type picker when the server is stopped.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvarel.element.GJZBean;
import com.google.gson.Gson;
import com.obrotia.poiandroid.R;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Report an emergency event: event types from the server, line / disaster type / keyword pickers, the rules, the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyEventReportTest.PlatformSpinner.class)
public class EmergencyEventReportTest extends DorvarelTestBase {
	/** Robolectric tells a spinner's listener of any setSelection; the platform selects nothing in an empty spinner. */
	@Implements(android.widget.Spinner.class)
	public static class PlatformSpinner extends ShadowAbsSpinner {
		/**
		 * The real spinner behind this shadow, used to read its current adapter.
		 */
		@RealObject
		private android.widget.AbsSpinner spinner;

		@Implementation
		@Override
		protected void setSelection(int position) {
			// A position at or beyond the adapter's count, which covers every position on an empty
			// or adapterless spinner, is ignored, so no selection callback fires.
			if (spinner.getAdapter() != null && position < spinner.getAdapter().getCount()) {
				super.setSelection(position);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// Clears dialogs recorded by earlier tests so that getLatestDialog sees only this test's
		// dialogs.
		ShadowDialog.reset();
	}

	/** Clicks the view, then answers the picker it opened with the given result. */
	private static Intent pick(Activity form, int viewId, Intent result) {
		form.findViewById(viewId).performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		// Delivers the given data as the picker's RESULT_OK result, then idles the main looper so
		// the form has handled it before the caller checks anything.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	@Test
	public void reportsAnEventWithItsKeywords() throws Exception {
		server.reply("/mobile/configName.do", "[{\"id\":5,\"simpleName\":\"水害\"}]");
		server.reply("/mobile/addEventSubmit.do", "{\"success\":true,\"msg\":\"上报成功\"}");
		final Activity form = Robolectric.buildActivity(BaoSJActivity.class).setup().get();
		// The spinner must be filled before picking, because its selected type becomes the planId
		// passed to the disaster-type picker.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((Spinner) form.findViewById(R.id.spinnerSJLX)).getAdapter().getCount() > 0;
			}
		});
		((TextView) form.findViewById(R.id.tvFSSJ)).setText("2026-12-14 05:30");
		((EditText) form.findViewById(R.id.editK1)).setText("128");

		// A line result is a JSON string; its lineType "0,1" lists the line's directions, and its
		// carType 1 is passed on to the next picker.
		Intent line = pick(form, R.id.tvXL, new Intent().putExtra("line", "{\"name\":\"成渝线\",\"lineType\":\"0,1\",\"carType\":1}"));
		assertEquals(LineActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("成渝线", ((TextView) form.findViewById(R.id.tvXL)).getText().toString());
		Intent zhlx = pick(form, R.id.tvZHLX, new Intent().putExtra("name", "路基病害").putExtra("id", "z9"));
		// planId is the id of the event type in the spinner, 5, and carType is the chosen line's
		// value as a string.
		assertEquals("5", zhlx.getStringExtra("planId"));
		assertEquals("1", zhlx.getStringExtra("carType"));

		// Saving before any keyword is chosen stops at a toast.
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择关键字", ShadowToast.getTextOfLatestToast());

		GJZBean.ListBean keyword = new Gson().fromJson("{\"id\":\"k1\",\"keywordsName\":\"路基塌方\"}", GJZBean.ListBean.class);
		// The keyword result carries a count plus bean0 for the first keyword; the picker was
		// started with the disaster type's id, z9, as parentId.
		Intent gjz = pick(form, R.id.btnAdd, new Intent().putExtra("count", 1).putExtra("bean0", keyword));
		assertEquals("z9", gjz.getStringExtra("parentId"));
		ListView keywords = (ListView) form.findViewById(R.id.recycleView);
		// Typing into this row's quantity field below is what lets the next save pass its quantity
		// check.
		View row = ((HeaderViewListAdapter) keywords.getAdapter()).getWrappedAdapter().getView(0, null, keywords);
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("请填写关键字的数量", ShadowToast.getTextOfLatestToast());
		((EditText) row.findViewById(R.id.editSL)).setText("2");

		form.findViewById(R.id.btnSave).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null;
			}
		});
		StandInServer.Request sent = server.requests("/mobile/addEventSubmit.do").get(0);
		assertEquals("510100198001010011", sent.param("idCard"));
		assertEquals("成渝线", sent.param("eventSubmit.line"));
		// The line's lineType "0,1" is sent as its first direction only, 0.
		assertEquals("0", sent.param("eventSubmit.lineType"));
		assertEquals("128", sent.param("eventSubmit.K1"));
		assertEquals("5", sent.param("eventType"));
		// firstKeywordsIds carries the disaster type's id, not the keyword's.
		assertEquals("z9", sent.param("eventSubmit.firstKeywordsIds"));
		JSONArray sentKeywords = new JSONArray(sent.param("keyWordStr"));
		// Keywords go as a JSON array in keyWordStr, each with the quantity typed into its row,
		// here 2.
		assertEquals("2", sentKeywords.getJSONObject(0).getString("number"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("上报成功", ((TextView) done.findViewById(R.id.custom_dialog_message)).getText().toString());
	}

	/** Choosing another line sends that line's first direction, not the one of the line chosen before. */
	@Test
	public void anotherLineSendsItsOwnDirection() throws Exception {
		server.reply("/mobile/configName.do", "[{\"id\":5,\"simpleName\":\"水害\"}]");
		server.reply("/mobile/addEventSubmit.do", "{\"success\":true,\"msg\":\"上报成功\"}");
		final Activity form = Robolectric.buildActivity(BaoSJActivity.class).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((Spinner) form.findViewById(R.id.spinnerSJLX)).getAdapter().getCount() > 0;
			}
		});
		((TextView) form.findViewById(R.id.tvFSSJ)).setText("2026-12-14 05:30");
		((EditText) form.findViewById(R.id.editK1)).setText("128");
		pick(form, R.id.tvXL, new Intent().putExtra("line", "{\"name\":\"成渝线\",\"lineType\":\"0,1\",\"carType\":1}"));
		// The second line replaces the first, so its lineType "2" is what gets sent.
		pick(form, R.id.tvXL, new Intent().putExtra("line", "{\"name\":\"宝成线\",\"lineType\":\"2\",\"carType\":0}"));
		pick(form, R.id.tvZHLX, new Intent().putExtra("name", "路基病害").putExtra("id", "z9"));
		// This bean already has number 1, so the test types no quantity before saving.
		GJZBean.ListBean keyword = new Gson().fromJson("{\"id\":\"k1\",\"keywordsName\":\"路基塌方\",\"number\":\"1\"}", GJZBean.ListBean.class);
		pick(form, R.id.btnAdd, new Intent().putExtra("count", 1).putExtra("bean0", keyword));

		form.findViewById(R.id.btnSave).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.requests("/mobile/addEventSubmit.do").isEmpty();
			}
		});
		StandInServer.Request sent = server.requests("/mobile/addEventSubmit.do").get(0);
		assertEquals("宝成线", sent.param("eventSubmit.line"));
		assertEquals("2", sent.param("eventSubmit.lineType"));
	}

	/** The disaster-type picker tells when the server can't be reached and stops loading. */
	@Test
	public void disasterTypesTellWhenTheServerIsDown() throws Exception {
		// With the server stopped, the picker's load fails, and a toast tells the user to check
		// the network.
		server.stop();
		Robolectric.buildActivity(ZHLXActivity.class).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请检查网络是否连通", ShadowToast.getTextOfLatestToast());
		// The picker must have shown a loading dialog, and the failure must have dismissed it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
