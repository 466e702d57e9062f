/*
 * Walks the card-replacement flow from notice to server. The notice screen won't continue until
 * its checkbox is ticked; then it starts the form with the index that picks the card kind. The
 * form pre-fills from SystemConstant.person, confirms in a dialog and posts to addReplyProcess.do.
 * Index 0 is the work card and is sent with the work number; index 1 is the one-card, which is
 * sent with the ID number and needs a birthday. Success toasts and finishes the form, a refusal
 * shows the server's message and leaves the form open, and a stopped server gives a network toast.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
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

/** Apply to replace a lost work card / one-card (addReplyProcess.do). */
@RunWith(RobolectricTestRunner.class)
public class MyEmpCardApplyActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "车间";
		SystemConstant.person.EM_EGENDER = "1";
		// EM_NUMBER is what the work-card form shows and sends; EM_BIRTHDAY pre-fills the birthday
		// field that the one-card form checks.
		SystemConstant.person.EM_NUMBER = "GZ001";
		SystemConstant.person.EM_BIRTHDAY = "1990-01-01";
	}

	/** Reads the notice, ticks it and goes on to the form, as the Convenience grid's entry does. */
	private MyEmpCardApplyActivity openForm(int index) {
		Intent hint = new Intent().putExtra("title", "遗失补办").putExtra("index", index);
		MyEmpCardApplyHintActivity notice = Robolectric.buildActivity(MyEmpCardApplyHintActivity.class, hint).setup().get();
		// The first click comes before the box is ticked and must start nothing.
		notice.findViewById(R.id.text_card_apply_next).performClick();
		assertNull(shadowOf(notice).peekNextStartedActivity());
		((CheckBox) notice.findViewById(R.id.nextCheckBox)).setChecked(true);
		notice.findViewById(R.id.text_card_apply_next).performClick();
		Intent form = shadowOf(notice).getNextStartedActivity();
		assertEquals(MyEmpCardApplyActivity.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(MyEmpCardApplyActivity.class, form).setup().get();
	}

	/**
	 * Resets toasts first, so the wait ends only on the toast this submission causes. The latest
	 * dialog is the confirmation because the submit click comes directly before it.
	 */
	private void submit(MyEmpCardApplyActivity form) throws InterruptedException {
		ShadowToast.reset();
		form.findViewById(R.id.submitButton).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void lostWorkCardIsSubmittedWithTheCardNumber() throws Exception {
		server.reply("/mobile/addReplyProcess.do", "{\"success\":true}");
		MyEmpCardApplyActivity form = openForm(0);
		assertEquals("GZ001", ((EditText) form.findViewById(R.id.text_card_apply_work_number)).getText().toString());
		submit(form);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		StandInServer.Request r = server.requests("/mobile/addReplyProcess.do").get(0);
		assertEquals("510100199001011234", r.param("sfzh"));
		assertEquals("便民平台", r.param("qqlx1"));
		assertEquals("工作证遗失补办", r.param("qqlx2"));
		// qqnr joins the kind and the work number after a full-width comma.
		assertEquals("工作证遗失补办，工作证号：GZ001", r.param("qqnr"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void lostOneCardNeedsTheBirthdayAndShowsARefusal() throws Exception {
		server.reply("/mobile/addReplyProcess.do", "{\"success\":false,\"message\":\"已有申请在办理中\"}");
		MyEmpCardApplyActivity form = openForm(1);
		// For index 1 the same field holds the ID number instead of the work number.
		assertEquals("510100199001011234", ((EditText) form.findViewById(R.id.text_card_apply_work_number)).getText().toString());
		((EditText) form.findViewById(R.id.text_card_apply_birthday)).setText("");
		form.findViewById(R.id.submitButton).performClick();
		assertEquals("请确认出生日期信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests().size());

		((EditText) form.findViewById(R.id.text_card_apply_birthday)).setText("1990-01-01");
		submit(form);
		assertEquals("已有申请在办理中", ShadowToast.getTextOfLatestToast());
		StandInServer.Request r = server.requests("/mobile/addReplyProcess.do").get(0);
		assertEquals("一卡通遗失补办", r.param("qqlx2"));
		assertEquals("一卡通遗失补办，身份证号：510100199001011234", r.param("qqnr"));
		// Unlike a success, a refusal does not finish the form.
		assertTrue(!form.isFinishing());
	}

	@Test
	public void noServerIsToldToTheUser() throws Exception {
		// With the server stopped, the request fails and the form shows a network message instead
		// of a server message.
		server.stop();
		MyEmpCardApplyActivity form = openForm(0);
		submit(form);
		assertEquals("请检查网络是否连通", ShadowToast.getTextOfLatestToast());
	}
}
