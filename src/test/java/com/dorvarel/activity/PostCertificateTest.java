/*
 * Covers the post-training certificate in two parts. The reissue form fills certificate types from
 * the server and personal fields from SystemConstant.person. The request history lets a finished
 * certificate be confirmed as collected. setUp writes the static person fields that the form shows
 * and that the collection update sends.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvilia.home.MyGridCardReapplyAdapter;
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

/** Applying to reissue the post-training certificate, and confirming its collection in my requests. */
@RunWith(RobolectricTestRunner.class)
public class PostCertificateTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Gender, certificate number and birthday fill the form; unit, department and EM_ID go
		// into the collection update.
		SystemConstant.person.EM_ID = "E1";
		SystemConstant.person.sid = "sid1";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "运转车间";
		SystemConstant.person.POSITION_NAME = "值班员";
		SystemConstant.person.EM_EGENDER = "1";
		SystemConstant.person.EM_GPZ = "GP0001";
		SystemConstant.person.EM_BIRTHDAY = "1980-01-01";
	}

	@Test
	public void reissueNeedsANoteAndSendsTheCertificate() throws Exception {
		// message is a comma-separated list that the spinner splits into three types.
		server.reply("/mobile/queryHGZ.do", "{\"success\":\"true\",\"message\":\"普速合格证,高速合格证,动车组合格证\"}");
		server.reply("/mobile/addReplyProcess.do", "{\"success\":true}");
		Activity hub = Robolectric.buildActivity(Activity.class).setup().get();
		// Position 2 of the reissue grid opens the certificate form.
		new MyGridCardReapplyAdapter(hub).getView(2, null, new GridView(hub)).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(MyEmpCardReApplyActivity.class.getName(), open.getComponent().getClassName());
		MyEmpCardReApplyActivity form = Robolectric.buildActivity(MyEmpCardReApplyActivity.class, open).setup().get();
		Spinner type = form.findViewById(R.id.text_card_apply_type);
		// The spinner is filled only after the query returns, so a count of 3 marks the load as
		// done.
		waitUntil(() -> type.getCount() == 3);
		assertEquals("GP0001", ((EditText) form.findViewById(R.id.text_card_apply_work_number)).getText().toString());
		// EM_EGENDER "1" is displayed as 男.
		assertEquals("男", ((EditText) form.findViewById(R.id.text_card_apply_sex)).getText().toString());

		// With no note, submission stops at a toast and nothing reaches the server.
		form.findViewById(R.id.submitButton).performClick();
		assertEquals("请输入补办说明", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/addReplyProcess.do").isEmpty());

		// Selection 1 is the second type in the message, the one named in qqnr below.
		type.setSelection(1);
		((EditText) form.findViewById(R.id.text_card_apply_content)).setText("证件遗失");
		form.findViewById(R.id.submitButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> form.isFinishing());
		StandInServer.Request sent = server.requests("/mobile/addReplyProcess.do").get(0);
		assertEquals("便民平台", sent.param("qqlx1"));
		assertEquals("岗位培训合格证补办", sent.param("qqlx2"));
		// qqnr joins a fixed title, the chosen type, the certificate number, the birthday and the
		// note.
		assertEquals("岗位培训合格证补办，证件类型：高速合格证，岗培证号：GP0001，出生日期：1980-01-01，说明：证件遗失", sent.param("qqnr"));
		assertEquals("510100198001010011", sent.param("sfzh"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishedCertificateIsConfirmedAsCollected() throws Exception {
		// A request whose status is 已制作; clicking its row content opens the confirm dialog.
		server.reply("/mobile/queryReplyProcessList.do", "[{\"ID\":\"P9\",\"XM\":\"张三\",\"QQSJ\":\"2020-05-01\",\"QQLX\":\"岗位培训合格证补办\","
				+ "\"QQNR\":\"岗位培训合格证补办，证件类型：普速合格证\",\"S_STATUS\":\"已制作\"}]");
		server.reply("/mobile/updateAPP_NBLC_INFOR.do", "{\"success\":\"true\",\"message\":\"确认领取成功\"}");
		ShowHistoryActivity history = Robolectric.buildActivity(ShowHistoryActivity.class).setup().get();
		ListView chat = history.findViewById(R.id.history_listview);
		waitUntil(() -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0);
		chat.getAdapter().getView(0, null, chat).findViewById(R.id.tv_chatcontentL).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// selectway_item_verify is the confirm option inside that dialog.
		confirm.findViewById(R.id.selectway_item_verify).performClick();
		waitUntil(() -> "确认领取成功".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.Request sent = server.requests("/mobile/updateAPP_NBLC_INFOR.do").get(0);
		assertEquals("P9", sent.param("ID"));
		// Collection sends the new state 已领取 with record ID P9 and the person's unit, department
		// and EM_ID.
		assertEquals("已领取", sent.param("S_STATUS"));
		assertEquals("成都车务段", sent.param("CDDEP"));
		assertEquals("运转车间", sent.param("DQBM"));
		assertEquals("E1", sent.param("EMID"));
		// After a successful confirm the history reloads, which gives a second list request.
		waitUntil(() -> server.requests("/mobile/queryReplyProcessList.do").size() == 2);
		assertEquals(2, server.requests("/mobile/queryReplyProcessList.do").size());
	}
}
