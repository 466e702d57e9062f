/*
 * Opens the mall on its My tab and checks the figures it loads. The available points come from
 * queryUserJC. The order counts come from one queryJFSC_DDXX call per status, each sent for the
 * signed-in ID card. The first grid tile's count is the length of the order reply, and tapping
 * that tile starts QueryOrderActivity for its status. Tapping My award first loads the draw states
 * into the shared map and then starts MyAwardActivity.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvoVel.main.ShoppingMallMainActivity;
import com.lorvoVel.my.MyAwardActivity;
import com.lorvoVel.my.QueryOrderActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** “我的”页显示积分与各状态订单数，点格子查订单，点“我的抽奖”取状态表后进入抽奖记录 */
@RunWith(RobolectricTestRunner.class)
public class MallMyTabTest extends MallTestBase {

	@Test
	public void myTabShowsPointsAndOrderCounts() {
		// Cleared so that the later check on key 1 can only pass if queryDrawState refilled the
		// map.
		SystemConstant.drawRecordStatus.clear();
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"120\"}");
		server.reply("/mobile/queryJFSC_DDXX.do", "[{\"ID\":\"o1\"},{\"ID\":\"o2\"}]");
		server.reply("/mobile/queryDrawState.do", "[{\"stateNum\":\"1\",\"stateStr\":\"未领取\"}]");
		Intent intent = new Intent().putExtra("type", "1");
		intent.setClassName("com.obrotia.poiandroid", ShoppingMallMainActivity.class.getName());
		final ShoppingMallMainActivity mall = Robolectric.buildActivity(ShoppingMallMainActivity.class, intent).setup().get();
		// Six statuses, the last an empty string, each get their own count query; only the first
		// six requests are read, so any later requests to the same path stay out of the set.
		awaitRequest("/mobile/queryJFSC_DDXX.do", 6);
		Set<String> statuses = new HashSet<String>();
		for (StandInServer.Request r : server.requests("/mobile/queryJFSC_DDXX.do").subList(0, 6)) {
			statuses.add(r.param("S_STATUS"));
			assertEquals("510100199001010011", r.param("DDXX_SFZH"));
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("提交", "订单确认", "确认发货", "确认收货", "已退货", "")), statuses);
		await(new Condition() {
			public boolean ok() {
				return "可用积分：120".equals(((TextView) mall.findViewById(R.id.tv_introduction)).getText().toString());
			}
		});
		final GridView grid = (GridView) mall.findViewById(R.id.gview_order);
		// The count is set after the reply reaches the main thread, so the check repeats; two
		// orders in the reply give 2.
		await(new Condition() {
			public boolean ok() {
				View t = grid.getAdapter().getView(0, null, grid);
				return "2".equals(((TextView) t.findViewById(R.id.tv_num)).getText().toString());
			}
		});
		assertEquals(6, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("待审核", ((TextView) tile.findViewById(R.id.tv_order)).getText().toString());
		assertEquals("2", ((TextView) tile.findViewById(R.id.tv_num)).getText().toString());
		tile.performClick();
		Intent orders = shadowOf(mall).getNextStartedActivity();
		assertEquals(QueryOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("待审核", orders.getStringExtra("type"));

		mall.findViewById(R.id.ll_myaward).performClick();
		awaitRequest("/mobile/queryDrawState.do");
		// The stateNum and stateStr pair in the reply becomes key 1 and its value.
		assertEquals("未领取", SystemConstant.drawRecordStatus.get("1"));
		assertEquals(MyAwardActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
	}
}
