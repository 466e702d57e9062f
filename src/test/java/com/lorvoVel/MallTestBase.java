package com.lorvoVel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** 积分商城测试共用：替身服务器、登录人、等待后台线程的回复 */
public abstract class MallTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().start();
		// 应用的 MyApplication 尚未初始化 ImageLoader 时
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		server.reply("/admin/getAPKVersion.do", "{\"version\":\"1\"}");
		SystemConstant.person = new Person();
		SystemConstant.person.personName = "张三";
		SystemConstant.person.EM_NAME = "张三";
		SystemConstant.person.EM_IDCARD = "510100199001010011";
		// The cart and address lists are static and would otherwise carry items from one test into
		// the next.
		SystemConstant.goodsListInCart.clear();
		SystemConstant.deliveryAddress.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 处理主线程消息，直到条件成立（后台线程的回复经Handler到达） */
	protected static void await(Condition condition) {
		// Gives up after 15 seconds, polling every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A condition that throws, for instance on an adapter not yet set, counts as not
				// ready rather than failing.
				if (condition.ok())
					return;
			} catch (Exception e) {
				// 还未就绪
			}
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected interface Condition {
		boolean ok() throws Exception;
	}

	/** 等到服务器收到该路径的第n个请求，返回它 */
	protected StandInServer.Request awaitRequest(final String path, final int n) {
		await(new Condition() {
			public boolean ok() {
				return server.requests(path).size() >= n;
			}
		});
		// 让回复经Handler处理完
		for (int i = 0; i < 10; i++) {
			// Ten rounds of 30 ms, about 300 ms in all, so the reply's Handler message runs before
			// the caller looks at the screen.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<StandInServer.Request> list = server.requests(path);
		// n counts from 1, so the first request is at index 0.
		return list.get(n - 1);
	}

	protected StandInServer.Request awaitRequest(String path) {
		return awaitRequest(path, 1);
	}

	/** 在视图树里找显示该文字的视图 */
	protected static View findText(View root, String text) {
		// Searches depth first in child order, so the first matching view found is the one
		// returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = findText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** 点击最近显示的对话框（含自定义对话框）上的按钮 */
	protected static void clickDialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searching the decor view also finds buttons in custom dialog layouts, not only the
		// standard ones.
		View button = findText(dialog.getWindow().getDecorView(), text);
		assertTrue("no button " + text, button != null);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
