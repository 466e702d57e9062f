/*
 * Exercises the order list and detail screens for several statuses against one canned order o1
 * with a single goods line. openOrder serves the replies, opens QueryOrderActivity for a status
 * and checks the row. confirm presses a row button, accepts the dialog and checks the update
 * request that follows. Each test then checks the status that update sends, the toast, or which
 * buttons show. A return is refused when the goods line lacks SPFLB_SFTH; when the line carries
 * the returnable value, the screen asks for a reason first.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvoVel.my.OrderDetailActivity;
import com.lorvoVel.my.QueryOrderActivity;
import com.obrotia.poiandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** 按状态查询订单与订单详情，取消、确认收货、退货的规则 */
@RunWith(RobolectricTestRunner.class)
public class MallOrdersTest extends MallTestBase {

	/**
	 * Holds the list activity opened by openOrder so that a test can read the intents it started.
	 */
	private QueryOrderActivity list;

	private View openOrder(String status, String returnable) {
		server.reply("/mobile/queryJFSC_DDXX.do", "[{\"ID\":\"o1\",\"S_STATUS\":\"" + status + "\",\"DDXX_ZJF\":\"100\",\"DDXX_SHXM\":\"李四\","
				+ "\"DDXX_SHRDH\":\"13800000000\",\"DDXX_SHDZ\":\"四川省成都市金牛区1号\",\"DDXX_TJSJ\":\"2026-12-01 08:00\",\"DDXX_KDDH\":\"SF1001\","
				+ "\"DDXX_FHQRSJ\":\"2026-12-02 09:00\",\"DDXX_SHSJ\":\"2026-12-04 10:00\"}]");
		// When returnable is null, the SPFLB_SFTH key is left out of the goods reply entirely
		// rather than sent empty.
		server.reply("/mobile/queryJFSC_DDXX_CKMX.do", "[{\"FK\":\"o1\",\"SPB_MC\":\"保温杯\",\"CKMX_SL\":\"2\",\"CKMX_DYJF\":\"100\",\"S_STATUS\":\"发布\""
				+ (returnable == null ? "" : ",\"SPFLB_SFTH\":\"" + returnable + "\"") + "}]");
		server.reply("/mobile/updateJFSC_DDXX.do", "{\"success\":true}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryOrderActivity.class).putExtra("type", status);
		QueryOrderActivity activity = Robolectric.buildActivity(QueryOrderActivity.class, intent).setup().get();
		list = activity;
		StandInServer.Request query = awaitRequest("/mobile/queryJFSC_DDXX.do");
		assertEquals(status, query.param("S_STATUS"));
		assertEquals("510100199001010011", query.param("DDXX_SFZH"));
		ListView lv = (ListView) activity.findViewById(R.id.lv_order);
		// The row is taken before the goods query finishes, but its labels are read only after
		// that request, so they show the goods totals: CKMX_SL 2 gives the item count and DDXX_ZJF
		// 100 gives the points.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("o1", awaitRequest("/mobile/queryJFSC_DDXX_CKMX.do").param("FK"));
		assertEquals("订单状态：" + status, ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("共2件商品    合计积分：100", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
		return row;
	}

	/**
	 * Requires the button to be visible, confirms the dialog and checks the fields every update
	 * carries, leaving the S_STATUS check to the caller.
	 */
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
		// Starts as submitted with returnable goods; the cancel update must carry the cancelled
		// status, and a toast confirms it.
		View row = openOrder("提交", "是");
		assertEquals("取消订单", confirm(row, R.id.btn_cancel).param("S_STATUS"));
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		// 状态变化后重新查询该状态的订单
		awaitRequest("/mobile/queryJFSC_DDXX.do", 2);
	}

	@Test
	public void shippedOrderCanBeConfirmedReceived() {
		View row = openOrder("确认发货", "是");
		// Cancelling is not offered once an order has shipped.
		assertEquals(View.GONE, row.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals("确认收货", confirm(row, R.id.btn_confrim).param("S_STATUS"));
	}

	@Test
	public void receivedOrderWithNonReturnableGoodsCannotBeReturned() {
		// A null returnable value omits SPFLB_SFTH, so the return is refused with a toast before
		// any reason list is fetched.
		View row = openOrder("确认收货", null);
		row.findViewById(R.id.btn_return).performClick();
		assertEquals("您的订单中含有不可退货的商品，不可以退货", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/queryJFSC_DDXX_THLY.do").isEmpty());
	}

	/** 订单详情与退货：已收货且都可退的订单，详情页显示各阶段，选退货原因后申请退货 */
	@Test
	public void receivedOrderDetailShowsItsStagesAndReturnIsRequestedWithAReason() {
		View row = openOrder("确认收货", "是");
		row.performClick();
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		// Registered before the detail screen opens; the reasons are only requested once its
		// return button is pressed.
		server.reply("/mobile/queryJFSC_DDXX_THLY.do", "[{\"DDXX_THLY\":\"质量问题\"},{\"DDXX_THLY\":\"不想要了\"}]");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
		assertEquals("订单状态：确认收货", text(detail, R.id.tv_status));
		assertEquals("李四", text(detail, R.id.tv_name));
		assertEquals("快递单号：SF1001", text(detail, R.id.tv_expressId));
		assertEquals("发货时间：2026-12-02 09:00", text(detail, R.id.tv_deliverTime));
		assertEquals("收货时间：2026-12-04 10:00", text(detail, R.id.tv_reviveTime));
		// The order reply has no return-time field, and that label is expected to stay hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_returnTime).getVisibility());
		// 取得代理路径后查询订单中的商品
		assertEquals("o1", awaitRequest("/mobile/queryJFSC_DDXX_CKMX.do", 2).param("FK"));
		ListView goods = (ListView) detail.findViewById(R.id.mlv_order);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals("保温杯", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_desc)).getText().toString());

		detail.findViewById(R.id.btn_return).performClick();
		awaitRequest("/mobile/queryJFSC_DDXX_THLY.do");
		Spinner reasons = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.sp);
		// Index 1 picks the second reason, which the update must then send as DDXX_THLY.
		reasons.setSelection(1);
		clickDialogButton("确定");
		StandInServer.Request update = awaitRequest("/mobile/updateJFSC_DDXX.do");
		assertEquals("退货申请", update.param("S_STATUS"));
		assertEquals("不想要了", update.param("DDXX_THLY"));
		assertEquals("o1", update.param("ID"));
		assertEquals("退货成功！", ShadowToast.getTextOfLatestToast());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
