/*
 * Logs in through the launcher screen, opens whichever home it starts, and has the test server
 * push roll-call messages over the WebSocket the app opens for the logged-in ID card. Each test
 * gets its own server. setUp first stops reconnect threads left by earlier homes in the same JVM,
 * then resets the youth home's static connection and the recorded dialogs. tearDown destroys the
 * push service, then the home, then the server. idleUntil is the only wait: it polls a condition
 * while running the main looper, so dialogs and badges posted from socket threads get the chance
 * to appear.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.talroza.myloginproject.MainActivity;
import com.widget.util.SystemConstant;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.tavendo.autobahn.WebSocketConnection;
import q.rorbin.badgeview.QBadgeView;
import service.MyService;
import stubs.server.StandInServer;

/** Training-class roll call (培训班点名): a push from the server over the homes' WebSocket reaches the person who is logged in. */
@RunWith(RobolectricTestRunner.class)
public class HomePushTest {
	/**
	 * One ID card is the login name, the suffix of the socket path and the push target, so all
	 * three must match for a push to arrive.
	 */
	private static final String CARD = "510100199001010022";
	/**
	 * IDCARD names the recipient, and CLASS_NO becomes the typeId of the confirmation log.
	 */
	private static final String CALL = "{\"PUSH_TITLE\":\"培训班点名\",\"PUSH_MESSAGE\":\"请于9点到3号教室签到\",\"CLASS_NO\":\"PX-07\",\"IDCARD\":\"" + CARD + "\"}";

	private StandInServer server;
	/**
	 * Kept so tearDown can destroy the home the last login opened; each login replaces it.
	 */
	private ActivityController<?> home;
	/**
	 * Only the party test creates the service; otherwise it stays null and tearDown skips it.
	 */
	private ServiceController<MyService> push;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		// homes left open by earlier tests in this JVM keep reconnecting: stop their threads as onDestroy does,
		// and give the youth home the fresh connection a new process has (onDestroy leaves it null)
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by class name because the KeepConnection classes are nested in
			// several Main homes. getField only finds public fields, so flagThread must stay
			// public. join caps the wait at 2 s per thread, so a stuck thread cannot hang setUp.
			if (thread.getClass().getName().matches("com\\.dorvarel\\.activity\\.Main\\w*\\$KeepConnection")) {
				thread.getClass().getField("flagThread").setBoolean(thread, false);
				thread.interrupt();
				thread.join(2000);
			}
		}
		MainYouthActivity.mConnection = new WebSocketConnection();
		// Clears dialogs recorded by earlier tests; otherwise getLatestDialog would satisfy the
		// waits before this test's dialog appears.
		ShadowDialog.reset();
	}

	@After
	public void tearDown() {
		if (push != null) {
			push.destroy();
		}
		if (home != null) {
			home.pause().stop().destroy();
		}
		server.stop();
	}

	private static void idleUntil(Callable<Boolean> done) throws Exception {
		// At most 400 rounds of 25 ms, about 10 s. Each round idles the main looper so callbacks
		// posted from network threads run.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so a timeout fails with a message instead of passing
		// silently.
		assertTrue("timed out", done.call());
	}

	/** Logs in through the launcher and opens the home it starts (its start-up queries find nothing new). */
	private Activity logIn(String person) throws Exception {
		// The login reply is the person JSON, and its fields decide the home. In these tests
		// EM_RTRQ leads to the youth home and EM_RDRQ to the party home.
		server.reply("/mobile/mobileLogin.do", person);
		server.reply("/mobile/getIsHaveQuestions.do", "{}");
		server.reply("/mobile/isCheckReply.do", "{\"success\":\"true\"}");
		server.reply("/mobile/queryIsView.do", "{\"success\":\"true\"}");
		server.reply("/mobile/getMentalHealthPersonnel.do", "{\"success\":\"false\"}");
		// Empty lists answer the home's start-up queries, so no notices compete with the roll
		// call.
		for (String list : new String[] {"/mobile/queryPublicInfo.do", "/mobile/queryZDRQList.do", "/mobile/sendPersonnelMattersInfo.do"}) {
			server.reply(list, "[]");
		}
		final MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText(CARD);
		((EditText) login.findViewById(R.id.password_edit)).setText("pw");
		// The login runs in the background. Peeking waits for the started home and leaves the
		// intent in place for getNextStartedActivity.
		login.findViewById(R.id.signin_button).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		Intent open = shadowOf(login).getNextStartedActivity();
		// The home is built from the intent's own class and with that intent, so the test follows
		// whichever home and extras the login chose.
		home = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
		return (Activity) home.get();
	}

	/** Pushes once the app's socket for this person is open; the server reaches exactly that one socket. */
	private void pushWhenOpen(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The socket's connect shows up as a request on this path; a push sent earlier
				// would reach no socket.
				return !server.requests("/websocket/zhctTrainWebsocket/" + CARD).isEmpty();
			}
		});
		// push returns how many sockets received the text, so 1 proves exactly one connection is
		// open for this card.
		assertEquals(1, server.push(CARD, text));
	}

	/** The badge the app has bound to the target (the badges lie in the overlay of the target's parent). */
	private static QBadgeView badgeOn(View target) {
		// The overlay keeps its children in the hidden mOverlayViewGroup, read by reflection.
		// Scanning from the last child returns the most recently added badge.
		ViewGroup overlay = ReflectionHelpers.getField(((ViewGroup) target.getParent()).getOverlay(), "mOverlayViewGroup");
		for (int i = overlay.getChildCount() - 1; i >= 0; i--) {
			if (overlay.getChildAt(i) instanceof QBadgeView) {
				return (QBadgeView) overlay.getChildAt(i);
			}
		}
		// The method throws instead of returning null, so callers that poll must catch the error
		// while no badge exists yet.
		throw new AssertionError("no badge on the view");
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A youth member's home keeps its own socket; a roll call pops up, and confirming it logs the training record. */
	@Test
	public void youthHomeShowsTheRollCallAndLogsItsConfirmation() throws Exception {
		Activity youth = logIn("{\"sid\":\"s1\",\"personName\":\"李四\",\"EM_IDCARD\":\"" + CARD + "\",\"EM_RTRQ\":\"2008-05-04\"}");
		assertTrue(youth instanceof MainYouthActivity);

		pushWhenOpen(CALL);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("培训班点名", text(call, R.id.custom_dialog_title));
		assertEquals("请于9点到3号教室签到", text(call, R.id.custom_dialog_message));

		// Registered only after the dialog appears, because the log request is sent when the roll
		// call is confirmed.
		server.reply("/admin/addLogInfoList.do", "{\"success\":true}");
		call.findViewById(R.id.custom_dialog_positive).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.requests("/admin/addLogInfoList.do").isEmpty();
			}
		});
		StandInServer.Request log = server.requests("/admin/addLogInfoList.do").get(0);
		assertEquals(CARD, log.param("operator"));
		assertEquals("培训记录", log.param("operatorContent"));
		// The log carries the person's card as operator and the pushed CLASS_NO as typeId.
		assertEquals("PX-07", log.param("typeId"));
	}

	/** A youth member who left the home while the push server was out of reach gets the roll call in the next home. */
	@Test
	public void youthHomeOpenedAgainShowsTheRollCallOnceThePushServerIsBack() throws Exception {
		String youth = "{\"sid\":\"s1\",\"personName\":\"李四\",\"EM_IDCARD\":\"" + CARD + "\",\"EM_RTRQ\":\"2008-05-04\"}";
		// Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
		// first home's socket cannot connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// ws.proxyPort steers the app's socket: here to the dead port, later back to the server's
		// WebSocket port.
		System.setProperty("ws.proxyPort", String.valueOf(closed.getLocalPort()));
		logIn(youth);
		// Half a second lets the first home attempt and fail its connect before it is destroyed.
		Thread.sleep(500);
		home.pause().stop().destroy();
		// Restored before the second login so the new home connects. The push must then arrive
		// even though the first home never had a socket.
		System.setProperty("ws.proxyPort", String.valueOf(server.wsPort()));
		assertTrue(logIn(youth) instanceof MainYouthActivity);

		pushWhenOpen(CALL);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		assertEquals("请于9点到3号教室签到", text(ShadowDialog.getLatestDialog(), R.id.custom_dialog_message));
	}

	/** A party member's home has the roll calls pushed to its service; its tab badge counts them until they are read. */
	@Test
	public void partyHomeCountsPushedRollCallsOnItsBadge() throws Exception {
		final Activity party = logIn("{\"sid\":\"s1\",\"personName\":\"李四\",\"EM_IDCARD\":\"" + CARD + "\",\"EM_RDRQ\":\"2015-07-01\"}");
		assertTrue(party instanceof MainPartyActivity);
		// The party home starts MyService instead of holding the socket itself. Robolectric does
		// not run started services, so the test creates the service from the same intent.
		Intent started = shadowOf(party).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		push = Robolectric.buildService(MyService.class, started).create();

		pushWhenOpen(CALL);
		// The second call differs in message and class number. Its delivery is not counted
		// separately; the badge reaching 2 shows both arrived.
		server.push(CARD, CALL.replace("9点到3号", "14点到5号").replace("PX-07", "PX-08"));
		final View tab = party.findViewById(R.id.btn_grouping);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				try {
					// badgeOn throws until a badge is bound, and that case counts as not done yet.
					return "2".equals(badgeOn(tab).getText().toString());
				} catch (AssertionError e) {
					return false;
				}
			}
		});
		assertEquals(View.VISIBLE, badgeOn(tab).getVisibility());

		// Opening the tab lists the unread messages one per line, numbered from 1. Confirming the
		// list hides the badge.
		tab.performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals("1、请于9点到3号教室签到\n2、请于14点到5号教室签到\n", text(list, R.id.custom_dialog_message));
		list.findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals(View.GONE, badgeOn(tab).getVisibility());
	}
}
