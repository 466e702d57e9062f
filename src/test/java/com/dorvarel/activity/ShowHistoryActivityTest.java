/*
 * Checks that ShowHistoryActivity tells the user by toast both when the list is empty and when the
 * server cannot be reached. The first load gets an empty array. The server is then stopped and a
 * refresh is called, so that second load fails.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;

import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My requests (queryReplyProcessList.do) when there are none or no server answers. */
@RunWith(RobolectricTestRunner.class)
public class ShowHistoryActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.EM_ID = "E1";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "车间";
		SystemConstant.person.sid = "s1";
	}

	@Test
	public void emptyListOrNoServerIsToldToTheUser() throws Exception {
		server.reply("/mobile/queryReplyProcessList.do", "[]");
		Robolectric.buildActivity(ShowHistoryActivity.class).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("未查询到相关记录", ShadowToast.getTextOfLatestToast());

		// Clears the first toast so the wait below sees only the one from the failed refresh.
		ShadowToast.reset();
		server.stop();
		// initRefreshData is called statically and no new activity is built, so this is the second
		// load.
		ShowHistoryActivity.initRefreshData();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络连接不可用，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
	}
}
