/*
 * Checks that attaching MyWisdomFragment sends a single question-bank request and that an empty
 * list reply is reported with the toast "没有试题库". The loop pumps the main looper up to 200 times,
 * 25 ms apart, about five seconds in all, because the reply is handled off the main thread and the
 * toast only shows once its result is posted back.
 */
package com.dorvarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dorvarel.activity.DorvarelTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The staff home's smart-classroom tab fetches the question bank for offline practice when it opens. */
@RunWith(RobolectricTestRunner.class)
public class WisdomTabTest extends DorvarelTestBase {
	@Test
	public void openingTheTabFetchesTheQuestionBank() throws Exception {
		server.reply("/mobile/makeTopics.do", "[]");
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyWisdomFragment()).commitNow();
		for (int i = 0; i < 200 && !"没有试题库".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one request shows opening the tab fetches the bank once.
		assertEquals(1, server.requests("/mobile/makeTopics.do").size());
		assertEquals("没有试题库", ShadowToast.getTextOfLatestToast());
	}
}
