/*
 * Checks the hardship-assistance form. An empty reason is refused locally with a toast, and no
 * request is sent. A filled reason is confirmed in a dialog and then posted to addReplyProcess.do,
 * and the server's refusal message is shown as a toast. setUp fills the logged-in person's ID,
 * unit, department and gender; the form reads the ID from SystemConstant.person and sends it as
 * sfzh.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Apply for hardship assistance (addReplyProcess.do), the empty-reason rule and a refusal. */
@RunWith(RobolectricTestRunner.class)
public class MyEmpAssAppActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "车间";
		SystemConstant.person.EM_EGENDER = "1";
	}

	/**
	 * Clears earlier toasts before pressing the dialog's positive button, so the later wait for a
	 * toast can only end on one caused by the submission.
	 */
	private static void confirm() {
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void appliesForAssistanceWithTheReasonAndShowsARefusal() throws Exception {
		server.reply("/mobile/addReplyProcess.do", "{\"success\":false,\"message\":\"本年度已申请\"}");
		MyEmpAssAppActivity form = Robolectric.buildActivity(MyEmpAssAppActivity.class).setup().get();
		form.findViewById(R.id.submitButton).performClick();
		assertEquals("请输入困难原因", ShadowToast.getTextOfLatestToast());
		// The request log is empty on every path, which shows the reason check runs before any
		// network call.
		assertEquals(0, server.requests().size());

		((EditText) form.findViewById(R.id.text_assisstance_help_trouble_reason)).setText("家人重病");
		form.findViewById(R.id.submitButton).performClick();
		confirm();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("本年度已申请", ShadowToast.getTextOfLatestToast());
		StandInServer.Request r = server.requests("/mobile/addReplyProcess.do").get(0);
		// qqlx2 names the request kind; qqnr carries the typed reason unchanged.
		assertEquals("帮扶救助", r.param("qqlx2"));
		assertEquals("家人重病", r.param("qqnr"));
		assertEquals("510100199001011234", r.param("sfzh"));
	}
}
