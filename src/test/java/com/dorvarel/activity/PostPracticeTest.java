/*
 * Follows the path for practising by post. The post list queries posts for the person's post EM_GW
 * or for typed search text. A picked post opens the module list with its name, and a picked module
 * opens the practice screen with the module's code. The mode extra given to the first screen must
 * reach every later intent unchanged.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvarel.activity.simulation.TopicActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Practising by post — pick a post (own post, search), pick a question module, start the practice. */
@RunWith(RobolectricTestRunner.class)
public class PostPracticeTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// EM_GW is sent as the post parameter of the first query.
		SystemConstant.person.EM_GW = "车站值班员";
	}

	/**
	 * Both screens list their rows under the same id, so this overload fixes it.
	 */
	private static View firstRow(final android.app.Activity activity) throws Exception {
		return firstRow(activity, R.id.my_regularoty_fm_listView);
	}

	/** Posts of the person's own post, then a module of the picked post, then the practice screen with the module's code. */
	@Test
	public void picksPostThenModuleAndStartsPractice() throws Exception {
		server.reply("/mobile/queryPost.do", "[{\"postName\":\"车站值班员\"}]");
		server.reply("/mobile/queryUnifyModelByPostName.do", "[{\"code\":17,\"name\":\"接发列车\",\"createUser\":\"王五\",\"createTime\":\"2026-11-02\"}]");
		// mode 1 should arrive unchanged in the module and topic intents.
		Intent in = new Intent().putExtra("mode", 1);
		MyRailwayIntePostActivity posts = Robolectric.buildActivity(MyRailwayIntePostActivity.class, in).setup().get();
		View post = firstRow(posts);
		StandInServer.Request first = server.requests("/mobile/queryPost.do").get(0);
		assertEquals("车站值班员", first.param("post"));
		// With no search text, searchPost is left out rather than sent empty.
		assertNull(first.param("searchPost"));
		assertEquals("车站值班员", ((TextView) post.findViewById(R.id.tv_frame_name)).getText().toString());
		post.performClick();
		Intent module = shadowOf(posts).getNextStartedActivity();
		assertEquals(MyRailwayInteModuleActivity.class.getName(), module.getComponent().getClassName());
		assertEquals("车站值班员", module.getStringExtra("postName"));
		assertEquals(1, module.getIntExtra("mode", 0));

		MyRailwayInteModuleActivity modules = Robolectric.buildActivity(MyRailwayInteModuleActivity.class, module).setup().get();
		View row = firstRow(modules);
		assertEquals("车站值班员", server.requests("/mobile/queryUnifyModelByPostName.do").get(0).param("post"));
		assertEquals("接发列车", ((TextView) row.findViewById(R.id.tv_module_name)).getText().toString());
		row.performClick();
		Intent topic = shadowOf(modules).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		// The module's numeric code 17 is passed on as an int extra.
		assertEquals(17, topic.getIntExtra("code", 0));
		assertEquals(1, topic.getIntExtra("mode", 0));
	}

	/** A search that finds no post empties the list and says so. */
	@Test
	public void searchWithoutResultSaysSo() throws Exception {
		// The same empty reply serves both the initial load and the search.
		server.reply("/mobile/queryPost.do", "[]");
		MyRailwayIntePostActivity posts = Robolectric.buildActivity(MyRailwayIntePostActivity.class).setup().get();
		// The empty initial load also shows a toast; waiting for it and then resetting keeps the
		// next wait from passing at once on that old toast.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		ShadowToast.reset();
		((EditText) posts.findViewById(R.id.editText_work_name)).setText("机车");
		posts.findViewById(R.id.ib_seachspename).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("未查询到相关岗位", ShadowToast.getTextOfLatestToast());
		// The search is the second request, so get(1) holds the typed text.
		assertEquals("机车", server.requests("/mobile/queryPost.do").get(1).param("searchPost"));
	}
}
