/*
 * Covers the mall's cart page and checkout into ConfirmOrderActivity. openCart builds the mall on
 * its cart tab with one cart line of quantity 2 at 50 points each, and keeps the activity and list
 * in fields that row() and text() read; every test starts there. Checkout ticks that line, passes
 * the settlement-time check, then builds the confirm page from the started intent with canned
 * address, points and order replies, and places the order. The outcome depends on the points and
 * the phone passed in.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoVel.main.ShoppingMallMainActivity;
import com.lorvoVel.my.ConfirmOrderActivity;
import com.obrotia.poiandroid.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** 购物车列表、改数量、删除、结算下单 */
@RunWith(RobolectricTestRunner.class)
public class MallCartOrderTest extends MallTestBase {

	private ShoppingMallMainActivity mall;
	private ListView lv;

	/** 从商城的购物车页进入（OrderDetailActivity 以 type "2" 打开商城） */
	private void openCart(String stock) {
		// The cart row holds only the goods ID and quantity; the name, points and stock come from
		// the second query, keyed by g1.
		server.reply("/mobile/queryJFSC_GWC.do", "[{\"ID\":\"c1\",\"SPB_ID\":\"g1\",\"GWC_SL\":\"2\"}]");
		server.reply("/mobile/queryJFSC_SPB_JF.do", "[{\"ID\":\"g1\",\"SPB_MC\":\"保温杯\",\"SPB_NDYUEJF_JF\":\"50\",\"SPB_JE\":\"30\",\"SPB_KCL\":\"" + stock
				+ "\",\"SPFLB_SFTH\":\"是\",\"FJPOS\":\"/img/g1.jpg\"}]");
		Intent intent = new Intent().putExtra("type", "2");
		intent.setClassName("com.obrotia.poiandroid", ShoppingMallMainActivity.class.getName());
		mall = Robolectric.buildActivity(ShoppingMallMainActivity.class, intent).setup().get();
		assertEquals("510100199001010011", awaitRequest("/mobile/queryJFSC_GWC.do").param("GWC_SFZH"));
		assertEquals("g1", awaitRequest("/mobile/queryJFSC_SPB_JF.do").param("ID"));
		lv = (ListView) mall.findViewById(R.id.lv_goods);
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** 列表中实际显示的第一行（先完成一次布局） */
	private View row() {
		// Adapter views do not become children until the list is measured and laid out, so this
		// forces a 480×800 layout and returns the first real child. Calling it again after a
		// change refreshes that row.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(0);
	}

	private String text(int id) {
		return ((TextView) mall.findViewById(id)).getText().toString();
	}

	@Test
	public void cartListsGoodsChangesQuantityAndDeletesItem() {
		openCart("5");
		View row = row();
		assertEquals("保温杯", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
		((CheckBox) row.findViewById(R.id.cb_checkSingle)).performClick();
		// Ticking the line totals 2 × 50 = 100 points, and the button shows the ticked quantity of
		// 2.
		assertEquals("积分合计：100", text(R.id.tv_count));
		assertEquals("去结算(2)", text(R.id.btn_settlement));

		server.reply("/mobile/updateJFSC_GWC.do", "{\"success\":true}");
		row.findViewById(R.id.ibtn_add).performClick();
		// Lays the list out again so the row reflects the new quantity.
		row();
		StandInServer.Request update = awaitRequest("/mobile/updateJFSC_GWC.do");
		assertEquals("c1", update.param("ID"));
		// Adding one moves the quantity from 2 to 3, sent as GWC_SL, and the total becomes 3 × 50
		// = 150.
		assertEquals("3", update.param("GWC_SL"));
		assertEquals("积分合计：150", text(R.id.tv_count));

		server.reply("/mobile/deleteJFSC_GWC.do", "{\"success\":true}");
		row().performLongClick();
		clickDialogButton("确定");
		assertEquals("c1", awaitRequest("/mobile/deleteJFSC_GWC.do").param("ID"));
		// After the delete the cart is queried again, which is the second request on that path.
		awaitRequest("/mobile/queryJFSC_GWC.do", 2);
		assertEquals("商品删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quantityStopsAtStock() {
		// With stock 2 and the quantity already at 2, plus is refused and no update is sent.
		openCart("2");
		row().findViewById(R.id.ibtn_add).performClick();
		assertTrue(server.requests("/mobile/updateJFSC_GWC.do").isEmpty());
	}

	/** 勾选商品去结算，打开确认订单页 */
	private ConfirmOrderActivity checkout(String points, String phone) {
		// Wraps a single default address carrying the given phone.
		return checkoutTo(points, "[{\"ID\":\"a1\",\"DDXX_SHXM\":\"李四\",\"DDXX_SHRDH\":\"" + phone
				+ "\",\"TBFLAG\":\"默认\",\"DDXX_SHDZ\":\"四川省成都市金牛区1号\"}]");
	}

	private ConfirmOrderActivity checkoutTo(String points, String addresses) {
		openCart("5");
		((CheckBox) row().findViewById(R.id.cb_checkSingle)).performClick();
		// Settlement first checks the time window; the confirm page starts only after a success
		// reply.
		server.reply("/mobile/checkIsDJTime.do", "{\"success\":true}");
		((Button) mall.findViewById(R.id.btn_settlement)).performClick();
		awaitRequest("/mobile/checkIsDJTime.do");
		Intent confirm = shadowOf(mall).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());

		server.reply("/mobile/queryJFSC_SHDZ.do", addresses);
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"" + points + "\"}");
		server.reply("/mobile/insertJFSC_DDXX.do", "{\"success\":true,\"id\":\"o1\"}");
		server.reply("/mobile/deleteJFSC_GWC.do", "{\"success\":true}");
		ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
		assertEquals("510100199001010011", awaitRequest("/mobile/queryJFSC_SHDZ.do").param("SHDZ_SFZH"));
		// The confirm page shows the 100-point goods total once it has loaded, and the order is
		// placed only after that.
		await(new Condition() {
			public boolean ok() {
				return findText(order.getWindow().getDecorView(), "商品积分：100") != null;
			}
		});
		order.findViewById(R.id.btn_place_order).performClick();
		return order;
	}

	/** 积分足够时弹出“不退货”须知 */
	private void awaitNotice() {
		await(new Condition() {
			public boolean ok() {
				// The notice appears only when the points suffice; this waits for the text of its
				// accept button.
				return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已阅并同意") != null;
			}
		});
	}

	@Test
	public void orderCarriesChosenGoodsAndAddressThenEmptiesCart() throws Exception {
		ConfirmOrderActivity order = checkout("500", "13800000000");
		awaitNotice();
		clickDialogButton("已阅并同意");
		StandInServer.Request insert = awaitRequest("/mobile/insertJFSC_DDXX.do");
		assertEquals("510100199001010011", insert.param("DDXX_SFZH"));
		assertEquals("李四", insert.param("DDXX_SHXM"));
		assertEquals("13800000000", insert.param("DDXX_SHRDH"));
		assertEquals("四川省成都市金牛区1号", insert.param("DDXX_SHDZ"));
		assertEquals("提交", insert.param("S_STATUS"));
		// The order total is 100, and SP_LIST carries the goods as JSON with SPB_ID g1 and
		// quantity CKMX_SL 2.
		assertEquals("100", insert.param("DDXX_ZJF"));
		JSONObject goods = new JSONArray(insert.param("SP_LIST")).getJSONObject(0);
		assertEquals("g1", goods.getString("SPB_ID"));
		assertEquals(2, goods.getInt("CKMX_SL"));
		// 下单后删除购物车中已结算的商品，并回到“我的”页
		assertEquals("c1", awaitRequest("/mobile/deleteJFSC_GWC.do").param("ID"));
		assertTrue(order.isFinishing());
		assertEquals(2, ShoppingMallMainActivity.noViewPager.getCurrentItem());
	}

	@Test
	public void orderGoesToTheDefaultAddress() {
		// The first address has an empty TBFLAG and the second is the default, so the order must
		// use the second one.
		checkoutTo("500", "[{\"ID\":\"a1\",\"DDXX_SHXM\":\"王五\",\"DDXX_SHRDH\":\"13900000000\",\"TBFLAG\":\"\",\"DDXX_SHDZ\":\"重庆市渝中区2号\"},"
				+ "{\"ID\":\"a2\",\"DDXX_SHXM\":\"李四\",\"DDXX_SHRDH\":\"13800000000\",\"TBFLAG\":\"默认\",\"DDXX_SHDZ\":\"四川省成都市金牛区1号\"}]");
		awaitNotice();
		clickDialogButton("已阅并同意");
		StandInServer.Request insert = awaitRequest("/mobile/insertJFSC_DDXX.do");
		assertEquals("李四", insert.param("DDXX_SHXM"));
		assertEquals("四川省成都市金牛区1号", insert.param("DDXX_SHDZ"));
	}

	@Test
	public void orderRefusedWhenPointsDoNotCoverTotal() {
		// 99 points is one short of the 100 total, so a toast refuses the order, no notice appears
		// and nothing is sent.
		checkout("99", "13800000000");
		await(new Condition() {
			public boolean ok() {
				return "您的积分不足".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/insertJFSC_DDXX.do").isEmpty());
	}

	@Test
	public void orderRefusedForInvalidPhone() {
		// A seven-digit phone gets past the notice but fails the phone check after acceptance, so
		// no order is sent.
		checkout("500", "1380000");
		awaitNotice();
		clickDialogButton("已阅并同意");
		assertEquals("请确认手机号有效", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/insertJFSC_DDXX.do").isEmpty());
	}
}
