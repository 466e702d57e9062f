/*
 * Drives two notice flows end to end: the party meeting notice, where a member asks for leave, and
 * the study notice, where a member confirms attendance. Each starts from a list screen that loads
 * rows from the server and clicks the first row to get the detail intent. It then builds the
 * detail screen, fills the dialog opened by its yes or no button, and checks the sent parameters,
 * the toast and that the screen finishes. The dictionary reply in setUp is shared by both flows.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilia.home.MyGridPartyMemManAdapter;
import com.obrotia.poiandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The party meeting notice (ask for leave) and the central-group study notice (attend). */
@RunWith(RobolectricTestRunner.class)
public class PartyNoticeTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Unlike the other replies here, the dictionary reply is a bare list object with no
		// success/msg wrapper.
		server.reply("/mobile/mobileGetDictionaryList.do", "{\"list\":[{\"name\":\"出差\"},{\"name\":\"病假\"}]}");
	}

	/**
	 * Both list screens keep their rows under the same xlistview id, so one helper serves both.
	 */
	private static Adapter rows(Activity screen) {
		return rows((ListView) screen.findViewById(R.id.xlistview_important_news));
	}

	@Test
	public void meetingNoticeLeaveNeedsAReasonAndIsSent() throws Exception {
		server.reply("/mobile/userMettingInfo.do", "{\"success\":true,\"msg\":\"[{\\\"id\\\":\\\"M1\\\",\\\"treeName\\\":\\\"第一支部党员大会\\\",\\\"meetingAddr\\\":\\\"三楼会议室\\\",\\\"meetingTime\\\":\\\"2020-06-01 14:00\\\"}]\"}");
		server.reply("/mobile/userMettingJoin.do", "{\"success\":true,\"msg\":\"请假成功\"}");
		// A plain Activity only hosts the grid adapter, so its tile click has a context to start
		// from.
		Activity party = Robolectric.buildActivity(Activity.class).setup().get();
		// Position 0 of this adapter opens the meeting notice list.
		new MyGridPartyMemManAdapter(party).getView(0, null, new GridView(party)).performClick();
		Intent open = shadowOf(party).getNextStartedActivity();
		assertEquals(PersonalPartyNoticeActivity.class.getName(), open.getComponent().getClassName());

		PersonalPartyNoticeActivity list = Robolectric.buildActivity(PersonalPartyNoticeActivity.class, open).setup().get();
		// Rows load asynchronously; waiting for one row also ensures the query has been sent
		// before it is read.
		waitUntil(() -> rows(list).getCount() == 1);
		StandInServer.Request query = server.requests("/mobile/userMettingInfo.do").get(0);
		assertEquals("510100198001010011", query.param("card"));
		// join -1 and state 1 are the fixed filter values the list is expected to send.
		assertEquals("-1", query.param("join"));
		assertEquals("1", query.param("state"));
		rows(list).getView(0, null, list.findViewById(R.id.xlistview_important_news)).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();

		PersonalPartyNoticeDetailActivity notice = Robolectric.buildActivity(PersonalPartyNoticeDetailActivity.class, detail).setup().get();
		assertEquals("第一支部党员大会", ((TextView) notice.findViewById(R.id.treeName)).getText().toString());
		assertEquals("三楼会议室", ((TextView) notice.findViewById(R.id.meetingAddr)).getText().toString());
		// btn_no opens the leave dialog; confirming with an empty reason only toasts, and the
		// empty request log proves nothing was sent.
		notice.findViewById(R.id.btn_no).performClick();
		Dialog leave = ShadowDialog.getLatestDialog();
		leave.findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals("请输入请假事由", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/userMettingJoin.do").isEmpty());

		((EditText) leave.findViewById(R.id.my_reason)).setText("出差");
		leave.findViewById(R.id.custom_dialog_positive).performClick();
		// Finishing marks the end of the asynchronous submit, so the request log is complete after
		// this.
		waitUntil(() -> notice.isFinishing());
		StandInServer.Request sent = server.requests("/mobile/userMettingJoin.do").get(0);
		assertEquals("M1", sent.param("id"));
		// Leave is sent as isJoin 1, with the typed reason in text.
		assertEquals("1", sent.param("isJoin"));
		assertEquals("出差", sent.param("text"));
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
		// The detail screen sets RESULT_OK before finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
	}

	@Test
	public void studyNoticeAttendanceIsSent() throws Exception {
		// This endpoint replies with a bare array rather than a success/msg wrapper.
		server.reply("/mobile/getZXZXX_XXFA.do", "[{\"ID\":\"F1\",\"BT\":\"学习贯彻会议精神\",\"XXFS\":\"集中学习\",\"XXKSSJ\":\"2020-06-02\",\"TBR\":\"李四\"}]");
		// The three related lists are fetched by suffixed paths; each gets an empty array so every
		// load receives a well-formed reply.
		for (String who : new String[] { "ZXFY", "LXRY", "CYRY" }) {
			server.reply("/mobile/getZXZXX_XXFA_" + who + ".do", "[]");
		}
		server.reply("/mobile/updateZXXZXX_XXFA_CYRY.do", "{\"msg\":\"提交成功\"}");
		StudyNoticeActivity list = Robolectric.buildActivity(StudyNoticeActivity.class,
				new Intent().putExtra("moduleName", "学习通知")).setup().get();
		waitUntil(() -> rows(list).getCount() == 1);
		// The list is expected to send isNull 1 with its query.
		assertEquals("1", server.requests("/mobile/getZXZXX_XXFA.do").get(0).param("isNull"));
		rows(list).getView(0, null, list.findViewById(R.id.xlistview_important_news)).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(StudyNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());

		StudyNoticeDetailActivity notice = Robolectric.buildActivity(StudyNoticeDetailActivity.class, detail).setup().get();
		// Opening the detail shows a dialog whose message is the plan title BT from the row.
		assertEquals("学习贯彻会议精神", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
		// The CYRY load is keyed by fkfa, the plan ID F1 from the row.
		waitUntil(() -> server.requests("/mobile/getZXZXX_XXFA_CYRY.do").size() > 0);
		assertEquals("F1", server.requests("/mobile/getZXZXX_XXFA_CYRY.do").get(0).param("fkfa"));
		notice.findViewById(R.id.btn_yes).performClick();
		Dialog attend = ShadowDialog.getLatestDialog();
		((EditText) attend.findViewById(R.id.my_reason)).setText("准时参加");
		attend.findViewById(R.id.custom_dialog_positive).performClick();
		waitUntil(() -> notice.isFinishing());
		StandInServer.Request sent = server.requests("/mobile/updateZXXZXX_XXFA_CYRY.do").get(0);
		assertEquals("F1", sent.param("fkfa"));
		// sfascy carries the yes answer and wascyyy the text typed into the dialog.
		assertEquals("是", sent.param("sfascy"));
		assertEquals("准时参加", sent.param("wascyyy"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
