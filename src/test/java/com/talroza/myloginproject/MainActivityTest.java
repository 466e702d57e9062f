/*
 * Tests the login screen against StandInServer. signIn types the card and password, clicks the
 * button, and pumps the main looper until a toast appears or an activity starts. The tests cover a
 * successful login and an automatic re-login from saved preferences when another screen opens
 * without a session. They also cover empty fields, a refused login, an unreachable server, and the
 * choice of home screen from the person's record.
 */
package com.talroza.myloginproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorvarel.activity.MainPartyActivity;
import com.dorvarel.activity.MainRetireActivity;
import com.dorvarel.activity.MainRetirePartyActivity;
import com.dorvarel.activity.MainYouthActivity;
import com.google.gson.Gson;
import com.obrotia.poiandroid.R;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StandInServer server;
	private MainActivity login;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		login = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void signIn(String card, String pwd) throws InterruptedException {
		((EditText) login.findViewById(R.id.username_edit)).setText(card);
		((EditText) login.findViewById(R.id.password_edit)).setText(pwd);
		login.findViewById(R.id.signin_button).performClick();
		// Stops at the first toast or started activity, or after 100 rounds of 50 ms.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && shadowOf(login).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void logsInAndOpensTheHomeOfThePerson() throws Exception {
		// The reply has EM_IDCARD and a non-empty EM_RDRQ, which the homeOf cases below map to
		// MainPartyActivity.
		server.reply("/mobile/mobileLogin.do", "{\"sid\":\"s1\",\"personName\":\"张三\",\"EM_IDCARD\":\"510100\",\"EM_RDRQ\":\"2001-07-01\"}");
		signIn("510100", "pw");
		StandInServer.Request sent = server.requests("/mobile/mobileLogin.do").get(0);
		assertEquals("510100", sent.param("card"));
		assertEquals("pw", sent.param("pwd"));
		assertEquals("张三", SystemConstant.person.personName);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPartyActivity.class.getName(), home.getComponent().getClassName());
		// A successful login saves the card under "account" in the userInfo preferences, the key
		// the re-login test writes itself.
		assertEquals("510100", login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("account", null));
	}

	@Test
	public void aScreenResumedWithoutSessionLogsInAgainWithTheSavedAccount() throws Exception {
		server.reply("/mobile/mobileLogin.do", "{\"sid\":\"s2\",\"personName\":\"张三\",\"EM_IDCARD\":\"510100\"}");
		// Stores a saved account and clears the session, so the opened screen finds no sid.
		login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("account", "510100").putString("password", "pw").commit();
		SystemConstant.person = new Person();
		Robolectric.buildActivity(com.dorvarel.activity.LearningRecommendActivity.class).setup();
		// The looper is not idled here, so this wait relies on the sid being set without
		// main-looper work.
		for (int i = 0; i < 100 && !"s2".equals(SystemConstant.person.sid); i++) {
			Thread.sleep(50);
		}
		StandInServer.Request sent = server.requests("/mobile/mobileLogin.do").get(0);
		assertEquals("510100", sent.param("card"));
		assertEquals("pw", sent.param("pwd"));
		assertEquals("s2", SystemConstant.person.sid);
	}

	@Test
	public void refusedOrUnreachableOrEmptyShowsTheMessage() throws Exception {
		signIn("", "pw");
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		signIn("510100", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		server.reply("/mobile/mobileLogin.do", 401, "用户名或密码错误");
		signIn("510100", "bad");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// With the server stopped the connection fails, which must produce the network-error
		// toast.
		server.stop();
		signIn("510100", "pw");
		assertEquals("无法连接服务器，请检查网络是否连通！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeFollowsPartyYouthAndStaffRecords() {
		// A record with EM_IDCARD is split by EM_RDRQ. Non-empty gives the party home, empty gives
		// the youth home, and absent gives com.dorvarel.activity.MainActivity. A record keyed by
		// personCard instead gives the retire homes, with or without EM_RDRQ.
		assertEquals(MainPartyActivity.class, MainActivity.homeOf(person("{\"EM_IDCARD\":\"1\",\"EM_RDRQ\":\"2001\",\"EM_RTRQ\":\"1990\"}")));
		assertEquals(MainYouthActivity.class, MainActivity.homeOf(person("{\"EM_IDCARD\":\"1\",\"EM_RDRQ\":\"\",\"EM_RTRQ\":\"1990\"}")));
		assertEquals(com.dorvarel.activity.MainActivity.class, MainActivity.homeOf(person("{\"EM_IDCARD\":\"1\"}")));
		assertEquals(MainRetirePartyActivity.class, MainActivity.homeOf(person("{\"personCard\":\"1\",\"EM_RDRQ\":\"1970\"}")));
		assertEquals(MainRetireActivity.class, MainActivity.homeOf(person("{\"personCard\":\"1\"}")));
	}

	private static Person person(String json) {
		return new Gson().fromJson(json, Person.class);
	}
}
