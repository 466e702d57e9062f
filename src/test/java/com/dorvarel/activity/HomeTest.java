/*
 * Builds each home directly with a person preset on SystemConstant. It checks the start-up
 * dialogs, the drawer entries, the publicity button and the logout on leaving. setUp registers
 * quiet replies for every start-up call; a test that wants a start-up dialog overrides one reply
 * before building a home. partyHome waits until the start-up requests have gone out and their
 * replies are handled. drawer then clicks an entry by position and returns the intent it started.
 * The list screens reached that way are built from that intent, with their own replies registered
 * just before.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarel.railwaynews.MyHealthyNewsDetailInformationNewActivity;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The homes as the login leaves them: what they do by themselves at start, the left drawer's
 * entries and the publicity button. The roll-call push: HomePushTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends DorvarelTestBase {
	private static final String IDCARD = "510100198001010011";

	@Before
	public void setUp() throws Exception {
		// The requests checked below read these person fields: EM_IDCARD as idCard and sid as the
		// sid parameter.
		SystemConstant.person.EM_IDCARD = IDCARD;
		SystemConstant.person.EM_RDRQ = "2001-07-01";
		SystemConstant.person.sid = "sid1";
		// what a quiet day answers to the calls every home makes at start
		server.reply("/mobile/getIsHaveQuestions.do", "{\"state\":\"0\",\"message\":\"无\"}");
		server.reply("/mobile/isCheckReply.do", "{\"success\":\"true\",\"message\":\"\"}");
		server.reply("/mobile/queryIsView.do", "{\"success\":\"true\"}");
		server.reply("/mobile/getMentalHealthPersonnel.do", "{\"success\":\"false\",\"message\":\"\"}");
		server.reply("/mobile/userMettingInfo.do", "{\"success\":true,\"msg\":\"[]\"}");
		// Empty lists answer every list the homes load, so nothing new is found at start.
		for (String list : new String[] { "queryPublicInfo.do", "queryZDRQList.do", "sendPersonnelMattersInfo.do",
				"queryReplyProcessList.do", "getZXZXX_XXFA.do" }) {
			server.reply("/mobile/" + list, "[]");
		}
		server.reply("/admin/getAPKVersion.do", "{}");
	}

	private MainPartyActivity partyHome() throws InterruptedException {
		MainPartyActivity home = Robolectric.buildActivity(MainPartyActivity.class).setup().get();
		// Both requests belong to the home's start-up calls; once both are recorded, the start-up
		// has gone out.
		waitUntil(() -> server.requests("/mobile/getMentalHealthPersonnel.do").size() > 0
				&& server.requests("/mobile/queryZDRQList.do").size() > 0);
		// let the start-up replies in flight reach the home before a test registers other ones
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/**
	 * Clicks the entry at position, through the adapter's own row view, with the position also as
	 * row id. Entries that only show a dialog or a toast are called without using the returned
	 * intent.
	 */
	private static Intent drawer(Activity home, int position) {
		ListView items = home.findViewById(R.id.left_listview);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Shortcut to the inherited rows for the list each screen here keeps under
	 * xlistview_important_news.
	 */
	private static Adapter rows(Activity screen) {
		return rows((ListView) screen.findViewById(R.id.xlistview_important_news));
	}

	@Test
	public void quickPollSendsTheTickedOptions() throws Exception {
		// A state of 1 overrides the quiet reply, so the home fetches the poll at start.
		server.reply("/mobile/getIsHaveQuestions.do", "{\"state\":\"1\",\"message\":\"有\"}");
		// Three rows share questionCode Q1 and become three checkboxes under one title.
		server.reply("/mobile/getQuestionnaireByCode.do", "[{\"questionCode\":\"Q1\",\"title\":\"您喜欢的积分兑换方式\",\"askCode\":\"A\",\"askAnswer\":\"话费\"},"
				+ "{\"questionCode\":\"Q1\",\"title\":\"您喜欢的积分兑换方式\",\"askCode\":\"B\",\"askAnswer\":\"流量\"},"
				+ "{\"questionCode\":\"Q1\",\"title\":\"您喜欢的积分兑换方式\",\"askCode\":\"C\",\"askAnswer\":\"实物\"}]");
		server.reply("/mobile/addQuestionsResult.do", "{\"state\":\"1\",\"message\":\"提交成功\"}");
		partyHome();
		// The poll dialog is recognised by its dynamicQuesLine, since another dialog may be the
		// latest at first.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dynamicQuesLine) != null);
		Dialog poll = ShadowDialog.getLatestDialog();
		assertEquals("您喜欢的积分兑换方式", ((TextView) poll.findViewById(R.id.custom_dialog_title)).getText().toString());
		// Confirming with nothing ticked only shows a toast; the same dialog is used again below.
		poll.findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals("请先选择喜欢的积分兑换方式", ShadowToast.getTextOfLatestToast());

		LinearLayout options = poll.findViewById(R.id.dynamicQuesLine);
		((CheckBox) options.getChildAt(0)).setChecked(true);
		((CheckBox) options.getChildAt(2)).setChecked(true);
		poll.findViewById(R.id.custom_dialog_positive).performClick();
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.Request sent = server.requests("/mobile/addQuestionsResult.do").get(0);
		assertEquals("Q1", sent.param("code"));
		assertEquals("A,C", sent.param("askCode"));
		assertEquals(IDCARD, sent.param("idCard"));
		// The questionnaire is fetched with code code1, a value that none of the replies here
		// contain.
		assertEquals("code1", server.requests("/mobile/getQuestionnaireByCode.do").get(0).param("code"));
	}

	@Test
	public void homeStillOpensWhenNoServerAnswers() throws Exception {
		// With the server stopped, every start-up request fails. The home must still show the
		// preset person's name and must not finish.
		server.stop();
		MainPartyActivity home = Robolectric.buildActivity(MainPartyActivity.class).setup().get();
		waitUntil(() -> false);
		assertEquals("张三", ((TextView) home.findViewById(R.id.item_person)).getText().toString());
		assertFalse(home.isFinishing());
	}

	@Test
	public void birthdayGreetingIsShown() {
		SystemConstant.person.birthdayMessage = "张三，祝您生日快乐！";
		// Gives every media source empty info, so the shadow player accepts whatever data source
		// the screen sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// This MainActivity is the one in this package, which shows birthdayMessage in a greeting
		// at start.
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog greeting = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("张三，祝您生日快乐！", ((TextView) greeting.findViewById(R.id.happy_birthday_textView)).getText().toString());
		// The positive button closes the greeting.
		greeting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(greeting.isShowing());
	}

	@Test
	public void mentalHealthSurveyPromptOpensTheQuestionnaire() throws Exception {
		// A false success overrides the quiet reply and makes the home show the survey prompt.
		server.reply("/mobile/queryIsView.do", "{\"success\":\"false\"}");
		MainPartyActivity home = partyHome();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("为了您的健康，请您参与心理健康调查问卷", ((TextView) prompt.findViewById(R.id.custom_dialog_message)).getText().toString());
		prompt.findViewById(R.id.custom_dialog_positive).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(QuestionnaireActivity.class.getName(), web.getComponent().getClassName());
		// The path carries the person's idCard and sid as query parameters.
		assertEquals("http://203.0.113.10:8781/mobile/queryMentalHealthTopic.do?idCard=" + IDCARD + "&sid=sid1", web.getStringExtra("path"));
	}

	@Test
	public void mentalHealthSurveyLogReplyLeavesThePartyHomeRunning() throws Exception {
		server.reply("/mobile/queryIsView.do", "{\"success\":\"false\"}");
		MainPartyActivity home = partyHome();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		// Confirming the prompt also logs the visit with operatorContent 心理健康调查问卷. The home must
		// survive handling that log's reply, hence the short sleep and idle that follow.
		waitUntil(() -> server.requests("/admin/addLogInfoList.do").stream().anyMatch(r -> "心理健康调查问卷".equals(r.param("operatorContent"))));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
	}

	@Test
	public void mentalHealthSurveyLogReplyLeavesTheOtherHomesRunning() throws Exception {
		server.reply("/mobile/queryIsView.do", "{\"success\":\"false\"}");
		List<Class<? extends Activity>> homes = Arrays.asList(MainRetireActivity.class, MainYouthActivity.class);
		for (int i = 0; i < homes.size(); i++) {
			// Reset each round so the wait below sees this home's prompt and not the previous
			// home's.
			ShadowDialog.reset();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(homes.get(i)).setup();
			Activity home = controller.get();
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
			final int sent = i + 1;
			// Requests accumulate on the server across rounds, so round i expects i+1 survey logs.
			waitUntil(() -> server.requests("/admin/addLogInfoList.do").stream().filter(r -> "心理健康调查问卷".equals(r.param("operatorContent"))).count() == sent);
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(home.isFinishing());
			// Destroyed before the next round so that only one home is live at a time.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void announcementsOpenFromTheDrawerAndShowTheDetail() throws Exception {
		Intent open = drawer(partyHome(), 0);
		assertEquals(HealthyKnowledgePartyActivity.class.getName(), open.getComponent().getClassName());
		// Registered after the home's start-up, so this reply serves the list screen while the
		// home's own start-up query got the empty list.
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"31\",\"TM\":\"春运安排\",\"NR\":\"春运期间请按时到岗\",\"TBSJ\":\"2020-01-10\"}]");
		HealthyKnowledgePartyActivity list = Robolectric.buildActivity(HealthyKnowledgePartyActivity.class, open).setup().get();
		waitUntil(() -> rows(list).getCount() == 1);
		// The last request belongs to the list, because the home's start-up also queried this
		// path. The drawer entry passes 公告信息 as its type.
		assertEquals("公告信息", server.requests("/mobile/queryPublicInfo.do").get(server.requests("/mobile/queryPublicInfo.do").size() - 1).param("infoType"));
		View row = rows(list).getView(0, null, list.findViewById(R.id.xlistview_important_news));
		row.performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MyRaiwayNewsDetailInformationNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("春运安排", detail.getStringExtra("title"));
		// The detail receives the row's TM as title and NR as content.
		assertEquals("春运期间请按时到岗", detail.getStringExtra("content"));
	}

	@Test
	public void bureauAffairsListOpensAnItem() throws Exception {
		Intent open = drawer(partyHome(), 1);
		assertEquals(PushOpenMessagePartyActivity.class.getName(), open.getComponent().getClassName());
		// Entry 1 opens the push list with type 3 as an int extra, and the list sends it back as
		// the string parameter type.
		assertEquals(3, open.getIntExtra("type", 0));
		server.reply("/mobile/sendPersonnelMattersInfo.do", "[{\"PK_ID\":\"9\",\"PUSH_TITLE\":\"局务公开第一期\",\"PUSH_MESSAGE\":\"内容\",\"DATA_TIME\":\"2020-02-01\"}]");
		PushOpenMessagePartyActivity list = Robolectric.buildActivity(PushOpenMessagePartyActivity.class, open).setup().get();
		waitUntil(() -> rows(list).getCount() == 1);
		java.util.List<StandInServer.Request> sent = server.requests("/mobile/sendPersonnelMattersInfo.do");
		assertEquals("3", sent.get(sent.size() - 1).param("type"));
		rows(list).getView(0, null, list.findViewById(R.id.xlistview_important_news)).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("局务公开第一期", detail.getStringExtra("title"));
		// For type 3 the detail's moduleName is 局务公开.
		assertEquals("局务公开", detail.getStringExtra("moduleName"));
	}

	@Test
	public void healthTipWithImagesOpensTheGallery() throws Exception {
		Intent open = drawer(partyHome(), 4);
		assertEquals(PushMessagePartyActivity.class.getName(), open.getComponent().getClassName());
		server.reply("/mobile/queryZDRQList.do", "[{\"ID\":\"77\",\"TITLE\":\"冬季防寒\",\"TSNR\":\"注意保暖\",\"CREATETIMESTR\":\"2020-12-01\"}]");
		server.reply("/mobile/getAttachmentList.do", "[{\"FK\":\"77\",\"FJPOS\":\"/upload/a.jpg\",\"FJNAME\":\"a.jpg\"},{\"FK\":\"77\",\"FJPOS\":\"/upload/b.jpg\",\"FJNAME\":\"b.jpg\"}]");
		PushMessagePartyActivity list = Robolectric.buildActivity(PushMessagePartyActivity.class, open).setup().get();
		waitUntil(() -> rows(list).getCount() == 1);
		// Clicking a row first fetches its attachments, so the detail starts only after that
		// reply; hence the wait.
		rows(list).getView(0, null, list.findViewById(R.id.xlistview_important_news)).performClick();
		waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The row's ID is sent as fk.
		assertEquals("77", server.requests("/mobile/getAttachmentList.do").get(0).param("fk"));
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MyHealthyNewsDetailInformationNewActivity.class.getName(), detail.getComponent().getClassName());
		// The FJPOS values are joined with commas in reply order: /upload/a.jpg and /upload/b.jpg
		// give /upload/a.jpg,/upload/b.jpg.
		assertEquals("/upload/a.jpg,/upload/b.jpg", detail.getStringExtra("imagePathArr"));
		assertEquals("注意保暖", detail.getStringExtra("content"));
	}

	@Test
	public void statisticsOpenTheUsagePage() throws Exception {
		Intent open = drawer(partyHome(), 6);
		assertEquals(QuestionnaireActivity.class.getName(), open.getComponent().getClassName());
		// Entry 6 opens the web page with the person's idCard and sid in the query.
		assertEquals("http://203.0.113.10:8781/admin/getLogInfoListCount.do?idCard=" + IDCARD + "&sid=sid1", open.getStringExtra("path"));
	}

	@Test
	public void shareShowsTheQrCode() throws Exception {
		MainPartyActivity home = partyHome();
		// Entry 7 starts no activity; it shows the QR-code dialog.
		drawer(home, 7);
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("二维码分享", ((TextView) share.findViewById(R.id.custom_dialog_title)).getText().toString());
		assertTrue(share.findViewById(R.id.my_barcode_image) != null);
	}

	@Test
	public void publicityButtonOpensThePanel() throws Exception {
		MainPartyActivity home = partyHome();
		home.findViewById(R.id.iv_pub).performClick();
		assertEquals(com.veldadex.pub.PubActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cleanDeletesTheDownloadFolder() throws Exception {
		// The folder gets a file first, so the test shows that entry 8 removes a folder that is
		// not empty.
		File folder = new File(Environment.getExternalStorageDirectory(), "InformationSystem/download");
		folder.mkdirs();
		assertTrue(new File(folder, "old.pdf").createNewFile());
		drawer(partyHome(), 8);
		// The toast and the missing folder are checked straight after the click, with no wait, so
		// the clean must finish within the click.
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(folder.exists());
	}

	/** Leaving a home (back twice) ends the person's session on the server, though the home forgets the person at once. */
	@Test
	public void leavingAHomeLogsOutItsSession() throws Exception {
		List<Class<? extends Activity>> homes = Arrays.asList(MainRetireActivity.class, MainRetirePartyActivity.class, MainYouthActivity.class, MainPartyActivity.class);
		for (int i = 0; i < homes.size(); i++) {
			// Set again each round because a home forgets the person when left. A distinct sid per
			// home ties each logout to its home.
			SystemConstant.person.EM_IDCARD = IDCARD;
			SystemConstant.person.personName = "张三";
			SystemConstant.person.sid = "sid" + i;
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(homes.get(i)).setup();
			Activity home = controller.get();
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			// Two back releases make the home leave.
			home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			final int sent = i + 1;
			// Logouts accumulate across rounds, so round i waits for i+1 of them and reads the
			// request at index i.
			waitUntil(() -> server.requests("/mobile/mobileLogout.do").size() == sent);
			assertEquals("sid" + i, server.requests("/mobile/mobileLogout.do").get(i).param("sid"));
			controller.pause().stop().destroy();
		}
	}
}
