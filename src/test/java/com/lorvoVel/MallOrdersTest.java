package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoVel.my.QueryOrderActivity;
import com.obrotia.poiandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** jobs 41-44：按状态查询订单，取消、确认收货、退货的规则 */
@RunWith(RobolectricTestRunner.class)
public class MallOrdersTest extends MallTestBase {

	private View openOrder(String status, String returnable) {
		server.reply("/mobile/queryJFSC_DDXX.do", "[{\"ID\":\"o1\",\"S_STATUS\":\"" + status + "\",\"DDXX_ZJF\":\"100\"}]");
		server.reply("/mobile/queryJFSC_DDXX_CKMX.do", "[{\"FK\":\"o1\",\"SPB_MC\":\"保温杯\",\"CKMX_SL\":\"2\",\"CKMX_DYJF\":\"100\",\"S_STATUS\":\"发布\""
				+ (returnable == null ? "" : ",\"SPFLB_SFTH\":\"" + returnable + "\"") + "}]");
		server.reply("/mobile/updateJFSC_DDXX.do", "{\"success\":true}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryOrderActivity.class).putExtra("type", status);
		QueryOrderActivity activity = Robolectric.buildActivity(QueryOrderActivity.class, intent).setup().get();
		StandInServer.Request query = awaitRequest("/mobile/queryJFSC_DDXX.do");
		assertEquals(status, query.param("S_STATUS"));
		assertEquals("510100199001010011", query.param("DDXX_SFZH"));
		ListView lv = (ListView) activity.findViewById(R.id.lv_order);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("o1", awaitRequest("/mobile/queryJFSC_DDXX_CKMX.do").param("FK"));
		assertEquals("订单状态：" + status, ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("共2件商品    合计积分：100", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
		return row;
	}

	private StandInServer.Request confirm(View row, int button) {
		assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
		row.findViewById(button).performClick();
		clickDialogButton("确定");
		StandInServer.Request update = awaitRequest("/mobile/updateJFSC_DDXX.do");
		assertEquals("o1", update.param("ID"));
		assertEquals("100", update.param("DDXX_ZJF"));
		assertEquals("510100199001010011", update.param("DDXX_SFZH"));
		return update;
	}

	@Test
	public void submittedOrderCanBeCancelled() {
		View row = openOrder("提交", "是");
		assertEquals("取消订单", confirm(row, R.id.btn_cancel).param("S_STATUS"));
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		// 状态变化后重新查询该状态的订单
		awaitRequest("/mobile/queryJFSC_DDXX.do", 2);
	}

	@Test
	public void shippedOrderCanBeConfirmedReceived() {
		View row = openOrder("确认发货", "是");
		assertEquals(View.GONE, row.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals("确认收货", confirm(row, R.id.btn_confrim).param("S_STATUS"));
	}

	@Test
	public void receivedOrderWithNonReturnableGoodsCannotBeReturned() {
		View row = openOrder("确认收货", null);
		row.findViewById(R.id.btn_return).performClick();
		assertEquals("您的订单中含有不可退货的商品，不可以退货", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/queryJFSC_DDXX_THLY.do").isEmpty());
	}
}
