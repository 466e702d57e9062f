/*
 * Checks the consultation question form. A question of at least eight characters is confirmed in a
 * dialog and posted to addReplyProcess.do with the topic levels from the launch Intent; the
 * success toast then appears and the form finishes. A shorter text is refused with a toast before
 * any request is sent. setUp supplies the ID number the request carries as sfzh.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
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

/** Submit a consultation question (addReplyProcess.do), and its 8-character rule. */
@RunWith(RobolectricTestRunner.class)
public class MyEmpConsultQuestionSubmitActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "车间";
	}

	/**
	 * The three qqlx extras set the topic levels; qqlx3 is expected back as a request parameter.
	 */
	private MyEmpConsultQuestionSubmitActivity open() {
		Intent intent = new Intent().putExtra("qqlx1", "咨询建议").putExtra("qqlx2", "民生实事")
				.putExtra("qqlx3", "职工通勤咨询");
		return Robolectric.buildActivity(MyEmpConsultQuestionSubmitActivity.class, intent).setup().get();
	}

	/**
	 * The one-element array gives the caller a mutable flag. The loop polls up to 200 times at 25
	 * ms, idling the main looper so the response handler can toast, and stops on the success
	 * toast. It returns quietly on timeout, leaving the assertion after it to report the failure.
	 */
	private void waitFor(boolean[] done) throws InterruptedException {
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			done[0] = "提交成功".equals(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void submitsTheQuestionWithItsTopics() throws Exception {
		server.reply("/mobile/addReplyProcess.do", "{\"success\":true}");
		MyEmpConsultQuestionSubmitActivity activity = open();
		((EditText) activity.findViewById(R.id.employee_question_submit)).setText("班车发车时间能否提前十分钟");
		((Button) activity.findViewById(R.id.submitButton)).performClick();
		// Submitting first opens a confirmation; nothing is sent until its positive button is
		// pressed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new boolean[1]);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		StandInServer.Request r = server.requests("/mobile/addReplyProcess.do").get(0);
		assertEquals("510100199001011234", r.param("sfzh"));
		assertEquals("职工通勤咨询", r.param("qqlx3"));
		assertEquals("班车发车时间能否提前十分钟", r.param("qqnr"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusesAQuestionShorterThanEightCharacters() {
		MyEmpConsultQuestionSubmitActivity activity = open();
		((EditText) activity.findViewById(R.id.employee_question_submit)).setText("太短了");
		((Button) activity.findViewById(R.id.submitButton)).performClick();

		assertEquals("请提交长度至少为8的信息", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());
	}
}
