/*
 * Checks the team list screen and the team detail screen against canned replies whose msg field
 * holds a JSON array encoded as a string. The list screen sends the module name, the type and the
 * party-organization sid, numbers its rows from 1, and opens the detail screen for a tapped row.
 * The detail screen shows the tapped team's name, then asks for members and events by the team's
 * PK_ID. Further tests cover paging with onLoadMore and a row tap made while a pull-to-refresh
 * waits for its reply.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** My three teams from the party server; a team opens with its members and events. */
@RunWith(RobolectricTestRunner.class)
public class CooperationTeamsTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Static value that the list screen sends as its sid parameter; it is set before any
		// screen is built so the first request carries it.
		SystemConstant.partyOrganizationSid = "psid";
	}

	@Test
	public void teamsOpenWithMembersAndEvents() throws Exception {
		server.reply("/mobile/myCooperationTeam.do", "{\"msg\":\"[{\\\"PK_ID\\\":12,\\\"teamNameStr\\\":\\\"党员突击队\\\"}]\"}");
		server.reply("/mobile/getTeamUserListById.do", "{\"msg\":\"[{\\\"name\\\":\\\"张三\\\"},{\\\"name\\\":\\\"李四\\\"}]\"}");
		server.reply("/mobile/getTeamEventListById.do", "{\"msg\":\"[{\\\"id\\\":3,\\\"eventsContent\\\":\\\"春运保障\\\"}]\"}");
		Intent in = new Intent().putExtra("moduleName", "我的三队").putExtra("type", 1);
		final MyCooperationTeamsActivity teams = Robolectric.buildActivity(MyCooperationTeamsActivity.class, in).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) teams.findViewById(R.id.xlistview_news_quick_view);
				// The list's adapter is a HeaderViewListAdapter, so rows are counted on the
				// wrapped adapter; the null checks cover polls made before the adapter is set.
				return list != null && list.getAdapter() != null
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		StandInServer.Request sent = server.requests("/mobile/myCooperationTeam.do").get(0);
		assertEquals("我的三队", sent.param("infoType"));
		assertEquals("1", sent.param("TYPE"));
		assertEquals("psid", sent.param("sid"));
		ListView list = (ListView) teams.findViewById(R.id.xlistview_news_quick_view);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// Row titles are prefixed with their one-based position and a separator, so row 0 starts
		// with 1.
		assertEquals("1、党员突击队", ((TextView) row.findViewById(R.id.tv_news_infor_title)).getText().toString());
		row.performClick();
		Intent open = shadowOf(teams).getNextStartedActivity();
		assertEquals(MyCooperationTeamDetailActivity.class.getName(), open.getComponent().getClassName());

		final MyCooperationTeamDetailActivity detail = Robolectric.buildActivity(MyCooperationTeamDetailActivity.class, open).setup().get();
		// Checked before waiting on the server, because the name is available without the member
		// or event replies.
		assertEquals("党员突击队", ((TextView) detail.findViewById(R.id.team_name)).getText().toString());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView events = (ListView) detail.findViewById(R.id.my_regularoty_fm_listView);
				return events.getAdapter() != null && events.getAdapter().getCount() > 0;
			}
		});
		// Member names are joined with the list separator in the order of the reply.
		assertEquals("张三、李四", ((TextView) detail.findViewById(R.id.editText_work_name)).getText().toString());
		// Both detail requests use the PK_ID of the tapped row, 12.
		assertEquals("12", server.requests("/mobile/getTeamUserListById.do").get(0).param("id"));
		assertEquals("12", server.requests("/mobile/getTeamEventListById.do").get(0).param("id"));
	}

	/** Loading more teams adds the next page below the teams already listed. */
	@Test
	public void loadMoreAddsTheNextPage() throws Exception {
		server.reply("/mobile/myCooperationTeam.do", "{\"msg\":\"[{\\\"PK_ID\\\":12,\\\"teamNameStr\\\":\\\"党员突击队\\\"}]\"}");
		Intent in = new Intent().putExtra("moduleName", "我的三队").putExtra("type", 1);
		final MyCooperationTeamsActivity teams = Robolectric.buildActivity(MyCooperationTeamsActivity.class, in).setup().get();
		final ListView list = (ListView) teams.findViewById(R.id.xlistview_news_quick_view);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		// The second page returns a different team, so a count of 2 means the page was appended
		// rather than replacing the first.
		server.reply("/mobile/myCooperationTeam.do", "{\"msg\":\"[{\\\"PK_ID\\\":13,\\\"teamNameStr\\\":\\\"青年突击队\\\"}]\"}");
		teams.onLoadMore();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/mobile/myCooperationTeam.do").size() == 2 && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2;
			}
		});
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
		// Numbering continues across pages: the appended row is second, so its title starts with
		// 2.
		assertEquals("2、青年突击队", ((TextView) row.findViewById(R.id.tv_news_infor_title)).getText().toString());
	}

	/** A tap on the team still shown while a pull-to-refresh waits for its reply. */
	@Test
	public void tapDuringPullToRefresh() throws Exception {
		server.reply("/mobile/myCooperationTeam.do", "{\"msg\":\"[{\\\"PK_ID\\\":12,\\\"teamNameStr\\\":\\\"党员突击队\\\"}]\"}");
		MyCooperationTeamsActivity teams = Robolectric.buildActivity(MyCooperationTeamsActivity.class,
				new Intent().putExtra("moduleName", "我的三队").putExtra("type", 1)).setup().get();
		ListView list = (ListView) teams.findViewById(R.id.xlistview_news_quick_view);
		// Waits for the first page before touching the list; rows unwraps the header adapter.
		waitUntil(() -> rows(list).getCount() == 1);
		// Advances the main-looper clock so pending layout work settles before child positions are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child 0 is the list header, so child 1 is the first team row; the touch starts 10 pixels
		// into it.
		float y = list.getChildAt(1).getTop() + 10;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int dy : new int[] {60, 70, 370}) { // the row hands the touch to the list, which then pulls
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		}
		// Releasing 370 pixels below the start ends the pull, which sends a second request for the
		// list.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + 370, 0));
		// Measures and lays out the list again at its current size, so the row views reflect the
		// state after the pull.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom()); // the next frame
		// Taps the row that is still shown while the refresh reply is pending.
		list.getChildAt(1).performClick();
		// The refresh has to finish and leave exactly one row, so the tap neither blocks the
		// reload nor adds a duplicate.
		waitUntil(() -> server.requests("/mobile/myCooperationTeam.do").size() == 2 && rows(list).getCount() == 1);
		assertEquals(2, server.requests("/mobile/myCooperationTeam.do").size());
	}
}
