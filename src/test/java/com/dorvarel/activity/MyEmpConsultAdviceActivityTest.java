/*
 * Checks that opening the consult hub sends the person's ID number to isCheckReply.do. When the
 * reply's success is the string "false", its message appears in a custom dialog. The dialog only
 * appears after a background request, so the test polls.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The consult hub asks isCheckReply.do and tells me about replies needing attention. */
@RunWith(RobolectricTestRunner.class)
public class MyEmpConsultAdviceActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Drops dialogs from earlier tests, so getLatestDialog can only return one this hub
		// opened.
		ShadowDialog.reset();
		SystemConstant.person.EM_IDCARD = "510100199001011234";
	}

	@Test
	public void pendingRepliesAreShownInANotice() throws Exception {
		server.reply("/mobile/isCheckReply.do", "{\"success\":\"false\",\"message\":\"您有咨询回复待确认\"}");
		Robolectric.buildActivity(MyEmpConsultAdviceActivity.class).setup();
		// Polls up to 200 times with 25 ms sleeps, about five seconds in all. Each pass idles the
		// main looper so posted callbacks run, and the loop stops early once a dialog exists.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("510100199001011234", server.requests("/mobile/isCheckReply.do").get(0).param("sfzh"));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("您有咨询回复待确认", ((TextView) notice.findViewById(R.id.custom_dialog_message)).getText().toString());
	}
}
