/*
 * Tests the mailbox screens. IdeaEmailActivity submits a letter through a confirmation dialog.
 * IdeaEmailQueryActivity and PetitionQueryActivity list past letters and reports, and tapping a
 * row opens a reply activity filled from that row. Each test queues server replies, drives the
 * views, waits for a toast or a filled list, and then checks the parameters the server logged. The
 * unit name and phone set before each test are expected both in the prefilled form and in the sent
 * request.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Writing to the secretary's mailbox, reading my letters and my disciplinary reports with their replies. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryMailboxTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// These static person fields are read when the form is created, so they must be set before
		// any activity is built.
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.phoneNumber = "13800000000";
	}

	/**
	 * Holds as soon as any toast exists. An earlier toast would satisfy it at once, so toasts are
	 * reset before a wait that must see a new one.
	 */
	private static Callable<Boolean> toast() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		};
	}

	/** Presses 确定 on the app's CustomDialog «是否确认提交?». */
	static void confirm() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("是否确认提交?", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
	}

	private static void set(IdeaEmailActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The form is prefilled from the person, a missing subject is refused, a full letter is sent and the form closes. */
	@Test
	public void writesALetter() throws Exception {
		IdeaEmailActivity mail = Robolectric.buildActivity(IdeaEmailActivity.class).setup().get();
		assertEquals("张三", ((EditText) mail.findViewById(R.id.et_name)).getText().toString());
		assertEquals("成都车务段", ((EditText) mail.findViewById(R.id.et_report_unit)).getText().toString());
		assertEquals("13800000000", ((EditText) mail.findViewById(R.id.et_phone)).getText().toString());

		// A submit with no subject is refused at once by a toast and sends nothing, as the empty
		// request log shows.
		mail.findViewById(R.id.submitButton).performClick();
		assertEquals("请确认反映问题", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests().size());

		// Clears the refusal toast so the wait below sees only the toast of the real submit.
		ShadowToast.reset();
		server.reply("/mobile/saveJZSJXX_JZSJXX_JZSJXX_SYS.do", "{\"success\":true}");
		set(mail, R.id.et_problem, "宿舍热水");
		set(mail, R.id.et_problem_content, "公寓热水供应时间太短");
		mail.findViewById(R.id.submitButton).performClick();
		// Submit only opens the confirmation; the letter is sent after the positive button is
		// pressed.
		confirm();
		idleUntil(toast());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mail.isFinishing());
		// Each form field goes out under its own request parameter, and the prefilled name, unit
		// and phone are sent unchanged.
		StandInServer.Request sent = server.requests("/mobile/saveJZSJXX_JZSJXX_JZSJXX_SYS.do").get(0);
		assertEquals("宿舍热水", sent.param("title"));
		assertEquals("张三", sent.param("xm"));
		assertEquals("成都车务段", sent.param("dwmc"));
		assertEquals("13800000000", sent.param("lxfs"));
		assertEquals("公寓热水供应时间太短", sent.param("jtnr"));
	}

	/** A refusal shows the server's message and keeps the form open. */
	@Test
	public void refusedLetterShowsServerMessage() throws Exception {
		server.reply("/mobile/saveJZSJXX_JZSJXX_JZSJXX_SYS.do", "{\"success\":false,\"message\":\"内容含有敏感词\"}");
		IdeaEmailActivity mail = Robolectric.buildActivity(IdeaEmailActivity.class).setup().get();
		set(mail, R.id.et_problem, "标题");
		set(mail, R.id.et_problem_content, "内容");
		mail.findViewById(R.id.submitButton).performClick();
		confirm();
		idleUntil(toast());
		assertEquals("内容含有敏感词", ShadowToast.getTextOfLatestToast());
		// On refusal, the toast shows the reply's message field and the activity does not finish.
		assertTrue(!mail.isFinishing());
	}

	/** My letters are listed by title; a tap opens the letter with its reply. */
	@Test
	public void listsLettersAndOpensTheReply() throws Exception {
		server.reply("/mobile/queryAnswerQuestion.do", "[{\"ID\":\"9\",\"TITLE\":\"宿舍热水\",\"XM\":\"张三\",\"DWMC\":\"成都车务段\","
				+ "\"LXFS\":\"13800000000\",\"JTNR\":\"热水时间短\",\"BMYJ\":\"已延长供应时间\"}]");
		// moduleName becomes the infoType of the list request, as the assertion below checks.
		Intent in = new Intent().putExtra("moduleName", "书记信箱");
		final IdeaEmailQueryActivity query = Robolectric.buildActivity(IdeaEmailQueryActivity.class, in).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list wraps its adapter in a HeaderViewListAdapter, so the row count is read
				// from the wrapped adapter. The null checks let the wait run before the view or
				// its adapter exists.
				ListView list = (ListView) query.findViewById(R.id.xlistview_important_news);
				return list != null && list.getAdapter() != null
						&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		assertEquals("书记信箱", server.requests("/mobile/queryAnswerQuestion.do").get(0).param("infoType"));
		ListView list = (ListView) query.findViewById(R.id.xlistview_important_news);
		// Headers come before the data rows, so the first letter sits at the position equal to the
		// header count.
		shadowOf(list).populateItems();
		int row = list.getHeaderViewsCount();
		android.view.View item = list.getAdapter().getView(row, null, list);
		// List titles are numbered from 1 and followed by 、.
		assertEquals("1、宿舍热水", ((TextView) item.findViewById(R.id.tv_news_infor_title)).getText().toString());
		// Clicking the row view starts the reply activity; its intent is read back as the next
		// started activity.
		item.performClick();
		Intent open = shadowOf(query).getNextStartedActivity();
		assertEquals(IdeaEmailAndReplyActivity.class.getName(), open.getComponent().getClassName());

		IdeaEmailAndReplyActivity reply = Robolectric.buildActivity(IdeaEmailAndReplyActivity.class, open).setup().get();
		// The reply screen shows the row's JTNR content and its BMYJ reply.
		assertEquals("热水时间短", ((EditText) reply.findViewById(R.id.et_problem_content)).getText().toString());
		assertEquals("已延长供应时间", ((EditText) reply.findViewById(R.id.et_problem_reply)).getText().toString());
	}

	/** My reports are listed by title; a tap opens the read-only report with the reply category and content. */
	@Test
	public void listsReportsAndOpensTheReply() throws Exception {
		server.reply("/mobile/getJWZZPT_NMJB_NMJB_INFO.do", "[{\"TITLE\":\"违规收受礼金\",\"JBRXM\":\"张三\",\"BJBXM\":\"李四\","
				+ "\"ZYWT\":\"节日收受礼金\",\"YJLB\":\"已查实\",\"BMYJ\":\"已给予处分\"}]");
		Intent in = new Intent().putExtra("moduleName", "我的举报");
		PetitionQueryActivity query = Robolectric.buildActivity(PetitionQueryActivity.class, in).setup().get();
		// The first row is fetched with TrainingRecordsTest.firstRow; no separate wait for the
		// list is done here.
		android.view.View row = TrainingRecordsTest.firstRow(query);
		assertEquals("我的举报", server.requests("/mobile/getJWZZPT_NMJB_NMJB_INFO.do").get(0).param("infoType"));
		assertEquals("1、违规收受礼金", ((TextView) row.findViewById(R.id.tv_news_infor_title)).getText().toString());
		row.performClick();
		Intent open = shadowOf(query).getNextStartedActivity();
		assertEquals(PetitionReplyActivity.class.getName(), open.getComponent().getClassName());

		PetitionReplyActivity reply = Robolectric.buildActivity(PetitionReplyActivity.class, open).setup().get();
		assertEquals("违规收受礼金", ((EditText) reply.findViewById(R.id.et_title)).getText().toString());
		assertEquals("节日收受礼金", ((EditText) reply.findViewById(R.id.et_problem)).getText().toString());
		// reply_classify shows the row's YJLB, and reported_content shows its BMYJ.
		assertEquals("已查实", ((EditText) reply.findViewById(R.id.reply_classify)).getText().toString());
		assertEquals("已给予处分", ((EditText) reply.findViewById(R.id.reported_content)).getText().toString());
	}
}
