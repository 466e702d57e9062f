package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/** Job 17 (error paths only): my requests (queryReplyProcessList.do) when there are none or no server answers. */
@RunWith(RobolectricTestRunner.class)
public class ShowHistoryActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		ShadowToast.reset();
		SystemConstant.person = new Person();
		SystemConstant.person.personName = "张三";
		SystemConstant.person.EM_NAME = "张三";
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.EM_ID = "E1";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "车间";
		SystemConstant.person.sid = "s1";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void emptyListOrNoServerIsToldToTheUser() throws Exception {
		server.reply("/mobile/queryReplyProcessList.do", "[]");
		Robolectric.buildActivity(ShowHistoryActivity.class).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("未查询到相关记录", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		server.stop();
		ShowHistoryActivity.initRefreshData();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络连接不可用，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
	}
}
