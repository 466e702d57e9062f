/*
 * Plays a video in VideoViewDemo and checks the study credit. On a mobile network the screen asks
 * before playing, and after completion with typeId and type set it posts the credit and shows the
 * reply's message as a toast. On WiFi with no study type the video plays at once and nothing is
 * reported.
 */
package io.vov.vitamio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.VideoView;

import com.lorvoVel.MallTestBase;
import com.obrotia.poiandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** 播放视频，播完后记学习积分（addUserJCMXNew.do）；非WiFi先提示 */
@RunWith(RobolectricTestRunner.class)
public class VideoStudyCreditTest extends MallTestBase {

	private static Intent video(String typeId, String type) {
		// Every test uses the same video; passing null for typeId and type puts those extras with
		// null values.
		return new Intent(RuntimeEnvironment.getApplication(), VideoViewDemo.class).putExtra("path", "http://203.0.113.10:8781/upload/a.mp4")
				.putExtra("typeId", typeId).putExtra("type", type);
	}

	@Test
	public void completedVideoOnMobileNetworkEarnsCredit() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is a connected mobile connection, not WiFi, which is the case where
		// the screen asks before playing.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		server.reply("/mobile/addUserJCMXNew.do", "{\"state\":\"1\",\"message\":\"学习记录已保存\"}");
		VideoViewDemo demo = Robolectric.buildActivity(VideoViewDemo.class, video("k1", "课程学习")).setup().get();
		VideoView view = (VideoView) demo.findViewById(R.id.surface_view);
		// No video path is set yet, because playback waits for the answer in the dialog.
		assertNull(shadowOf(view).getVideoPath());
		clickDialogButton("继续播放");
		assertEquals("http://203.0.113.10:8781/upload/a.mp4", shadowOf(view).getVideoPath());
		// Completion is fired through the listener the screen registered, with null for the player
		// argument.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(demo.isFinishing());
		StandInServer.Request credit = awaitRequest("/mobile/addUserJCMXNew.do");
		assertEquals("510100199001010011", credit.param("card"));
		assertEquals("k1", credit.param("typeId"));
		assertEquals("课程学习", credit.param("type"));
		assertEquals("课程学习得分", credit.param("content"));
		// The you value only has to parse as a whole number of at least zero.
		assertTrue(Long.parseLong(credit.param("you")) >= 0);
		// total must equal the view's reported duration, written as a decimal string.
		assertEquals(String.valueOf(view.getDuration()), credit.param("total"));
		// The toast text comes from the reply's message, so the test waits for it instead of
		// reading it once.
		await(new Condition() {
			public boolean ok() {
				return "学习记录已保存".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void videoWithoutStudyTypeOnWifiPlaysAtOnceAndReportsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VideoViewDemo demo = Robolectric.buildActivity(VideoViewDemo.class, video(null, null)).setup().get();
		VideoView view = (VideoView) demo.findViewById(R.id.surface_view);
		assertEquals("http://203.0.113.10:8781/upload/a.mp4", shadowOf(view).getVideoPath());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(demo.isFinishing());
		// A fixed pause gives any background report time to arrive; the check then proves only
		// that none came within 300 ms.
		Thread.sleep(300);
		assertTrue(server.requests("/mobile/addUserJCMXNew.do").isEmpty());
	}
}
