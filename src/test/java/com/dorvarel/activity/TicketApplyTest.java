/*
 * Tests the commuting ticket endorsement form MyEmpTickCheckInActivity, opened from the first cell
 * of MyEmpTickOpActivity, and the train search QueryTrainActivity that it starts for a result. The
 * picked train returns through the result intent into the form. A confirmed submit then sends the
 * person's details, the free-ticket number and the train to addQP_TQQP.do. Other tests check the
 * order in which empty or malformed fields are refused, and that a new search removes the previous
 * trains.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Apply for a commuting ticket endorsement (train picked in QueryTrainActivity, addQP_TQQP.do). */
@RunWith(RobolectricTestRunner.class)
public class TicketApplyTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "运转车间";
		SystemConstant.person.POSITION_NAME = "值班员";
		SystemConstant.person.phoneNumber = "13800000000";
		// Queued in setUp, so this reply is in place for every test that opens the form.
		server.reply("/mobile/queryQP_DPSJ.do", "{\"TQTS\":\"3\",\"TQTSSX\":\"28\"}");
	}

	/**
	 * Dispatches one ACTION_DOWN at (1,1); the test relies on that touch alone to start the train
	 * search.
	 */
	private static void touch(EditText field) {
		long now = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Builds the hub and clicks the view of its first grid cell, then builds the form from the
	 * intent that click started. Idling the main looper lets the form's start-up work run before
	 * the test reads its fields.
	 */
	private MyEmpTickCheckInActivity openForm() {
		MyEmpTickOpActivity hub = Robolectric.buildActivity(MyEmpTickOpActivity.class).setup().get();
		GridView grid = hub.findViewById(R.id.gridviewTick);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent form = shadowOf(hub).getNextStartedActivity();
		assertEquals(MyEmpTickCheckInActivity.class.getName(), form.getComponent().getClassName());
		MyEmpTickCheckInActivity checkIn = Robolectric.buildActivity(MyEmpTickCheckInActivity.class, form).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return checkIn;
	}

	@Test
	public void trainIsPickedAndTheEndorsementSent() throws Exception {
		MyEmpTickCheckInActivity form = openForm();
		assertEquals("成都车务段", ((EditText) form.findViewById(R.id.text_card_apply_unit)).getText().toString());
		assertEquals("13800000000", ((EditText) form.findViewById(R.id.text_card_apply_phone)).getText().toString());

		touch(form.findViewById(R.id.train_depart_time));
		// The search is started for a result, so the picked train must come back through
		// receiveResult below.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(QueryTrainActivity.class.getName(), pick.getComponent().getClassName());
		// trainNo holds two numbers joined by a slash. The form later shows C6001, the part before
		// the slash.
		server.reply("/mobile/queryTimetableBySS.do", "[{\"trainNo\":\"C6001/C6004\",\"findStartStation\":\"成都东\",\"findEndStartStation\":\"重庆北\",\"findStartStationTime\":\"08:00\"}]");
		QueryTrainActivity query = Robolectric.buildActivity(QueryTrainActivity.class, pick).setup().get();
		((EditText) query.findViewById(R.id.editText_time)).setText("2020-06-01");
		((EditText) query.findViewById(R.id.editText_train_st)).setText("成都东");
		((EditText) query.findViewById(R.id.editText_train_et)).setText("重庆北");
		query.findViewById(R.id.queryButton).performClick();
		ListView trains = query.findViewById(R.id.trainList);
		waitUntil(() -> trains.getAdapter().getCount() == 1);
		StandInServer.Request asked = server.requests("/mobile/queryTimetableBySS.do").get(0);
		assertEquals("成都东", asked.param("startStation"));
		assertEquals("重庆北", asked.param("endStation"));
		assertEquals("2020-06-01", asked.param("dateStr"));
		trains.getAdapter().getView(0, null, trains).performClick();
		// Tapping a train sets RESULT_OK. The two activities are built separately, so the test
		// hands the result intent to the form itself.
		assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(query).getResultIntent());
		assertEquals("C6001", ((EditText) form.findViewById(R.id.train_number)).getText().toString());

		server.reply("/mobile/addQP_TQQP.do", "{\"success\":true,\"message\":\"签票申请已提交\"}");
		((EditText) form.findViewById(R.id.free_ticket_number)).setText("ABC123456");
		form.findViewById(R.id.submitButton).performClick();
		// Submit only opens an AlertDialog; the request goes out after its positive button is
		// pressed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The form finishes after a successful reply, so finishing marks that the request
		// completed.
		waitUntil(() -> form.isFinishing());
		StandInServer.Request sent = server.requests("/mobile/addQP_TQQP.do").get(0);
		assertEquals("510100198001010011", sent.param("TQQP_SFZH"));
		assertEquals("ABC123456", sent.param("TQQP_MPH"));
		// Date and stations come from the train search, not from typing into the form.
		assertEquals("2020-06-01", sent.param("TQQP_FCRQ"));
		assertEquals("C6001", sent.param("TQQP_CC"));
		assertEquals("成都东", sent.param("TQQP_CCZ"));
		assertEquals("重庆北", sent.param("TQQP_XCZ"));
		// TQQP_XB and TQQP_TYPE are never entered by this test, so the form supplies 二等座 and 工作证
		// itself.
		assertEquals("二等座", sent.param("TQQP_XB"));
		assertEquals("工作证", sent.param("TQQP_TYPE"));
		assertEquals("签票申请已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefused() throws Exception {
		MyEmpTickCheckInActivity form = openForm();
		// An empty form is refused first for the free-ticket number.
		form.findViewById(R.id.submitButton).performClick();
		assertEquals("请确认免票号信息", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.free_ticket_number)).setText("AB12");
		((EditText) form.findViewById(R.id.train_depart_time)).setText("2020-06-01");
		((EditText) form.findViewById(R.id.train_number)).setText("C6001");
		((EditText) form.findViewById(R.id.start_station)).setText("成都东");
		form.findViewById(R.id.submitButton).performClick();
		// With the departure fields filled, the missing arrival station is refused next.
		assertEquals("请确认下车站信息", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.arrive_station)).setText("重庆北");
		form.findViewById(R.id.submitButton).performClick();
		// Once every field has text, AB12 is still refused by the free-ticket check. None of the
		// three refusals sends a request.
		assertEquals("请确认免票信息是否正确", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/addQP_TQQP.do").isEmpty());

		// Built directly with applyType 0 and no date, so the query is refused before any request.
		QueryTrainActivity query = Robolectric.buildActivity(QueryTrainActivity.class, new Intent().putExtra("applyType", 0)).setup().get();
		query.findViewById(R.id.queryButton).performClick();
		assertEquals("请选择乘车日期", ShadowToast.getTextOfLatestToast());
	}

	/** A new search takes the trains of the last one off the list, so none is picked after a failed search. */
	@Test
	@Config(qualifiers = "h1200dp")
	public void newSearchTakesTheOldTrainsOff() throws Exception {
		server.reply("/mobile/queryTimetableBySS.do", "[{\"trainNo\":\"C6001/C6004\",\"findStartStation\":\"成都东\",\"findEndStartStation\":\"重庆北\"}]");
		QueryTrainActivity query = Robolectric.buildActivity(QueryTrainActivity.class, new Intent().putExtra("applyType", 0)).setup().get();
		((EditText) query.findViewById(R.id.editText_time)).setText("2020-06-01");
		((EditText) query.findViewById(R.id.editText_train_st)).setText("成都东");
		((EditText) query.findViewById(R.id.editText_train_et)).setText("重庆北");
		query.findViewById(R.id.queryButton).performClick();
		ListView trains = query.findViewById(R.id.trainList);
		waitUntil(() -> trains.getChildCount() == 1);
		// With the server stopped the second search fails. Once the main looper drains, the old
		// row must be gone, so no stale train can be picked.
		server.stop();
		query.findViewById(R.id.queryButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, trains.getChildCount());
	}
}
