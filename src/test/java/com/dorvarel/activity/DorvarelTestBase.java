package com.dorvarel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.widget.util.Person;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Stand-in server and the session as the login leaves it for the dorvarel and norvilia tests;
 * the app's threads answer through the main looper.
 */
public abstract class DorvarelTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets its own server, and stopServer stops the instance started here.
		server = new StandInServer().start();
		// Toasts are recorded statically, so getTextOfLatestToast would otherwise return a toast
		// from an earlier test.
		ShadowToast.reset();
		// SystemConstant.person is static. A fresh Person keeps fields set by one test, such as
		// sid or DWNAME, from reaching the next. JUnit runs this before a subclass's @Before, so
		// subclasses can override these fields.
		SystemConstant.person = new Person();
		SystemConstant.person.EM_IDCARD = "510100198001010011";
		SystemConstant.person.EM_NAME = "张三";
		SystemConstant.person.personName = "张三";
		// Many taps post a log entry. Answering it here means tests that don't check the log need
		// not register it.
		server.reply("/admin/addLogInfoList.do", "{\"success\":true}");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds or five seconds have passed. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 25 ms give the five seconds. On timeout it returns quietly, so the
		// caller's next assert reports the failure. A condition that already holds returns at
		// once.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Server replies come back on the app's threads and are posted to the main looper, so
			// nothing shows until it is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The same for a Callable condition. */
	protected static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the grid's tile and returns the activity it starts. */
	protected static Intent tapGrid(Activity activity, int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		grid.getAdapter().getView(position, null, grid).performClick();
		// This consumes the recorded intent and is null if the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the activity has started another one and returns that one's intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place for the getNextStartedActivity below.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the list holds rows, then returns the first row's view. */
	protected static View firstRow(final Activity activity, final int listId) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(listId);
				return list != null && list.getAdapter() != null && rows(list).getCount() > 0;
			}
		});
		ListView list = (ListView) activity.findViewById(listId);
		return rows(list).getView(0, null, list);
	}

	/** The list's rows without the XListView's header and footer. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// With a header or footer, the ListView wraps the adapter, and the wrapper's count
		// includes those extra rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
