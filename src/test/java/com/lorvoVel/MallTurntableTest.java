/*
 * Walks through the turntable draw and the prize claim that follows it. spin serves a draw result,
 * opens TurntableActivity, accepts the points deduction and waits for the draw request. It then
 * presses stop, advances the main looper clock and waits for the result dialog. A winner then
 * chooses a prize from queryDrawGoods, which updates the draw record with zt 1 and starts
 * ConfirmOrderActivity. claim places that zero-point order, which updates the record again with
 * the new order id and zt 3. Several steps rely on static state: the draw levels and rule set
 * here, the shared cart, and the mall's static pager.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import android.widget.Button;

import com.google.gson.Gson;
import com.lorvoVel.award.AwardActivity;
import com.lorvoVel.homepage.GoodsEntity;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.lorvoVel.shoppingcart.GoodsEntityInShoppingCart;
import com.lorvoVel.award.TurntableActivity;
import com.lorvoVel.my.ConfirmOrderActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** 转盘抽奖（扣积分确认、转动停止、结果），中奖后选奖品、领取奖品 */
@RunWith(RobolectricTestRunner.class)
public class MallTurntableTest extends MallTestBase {

	/**
	 * The deduction amount comes from the point rule set here, which is why the confirmation text
	 * below quotes 50.
	 */
	@Before
	public void levels() {
		SystemConstant.drawLevel.clear();
		SystemConstant.drawLevel.add("一等奖");
		SystemConstant.drawLevel.add("二等奖");
		SystemConstant.awardRule.put("point", "50");
	}

	/**
	 * Waits until the latest dialog shows the text; an exception while no dialog exists yet counts
	 * as not ready.
	 */
	private static void awaitDialog(final String text) {
		await(new Condition() {
			public boolean ok() {
				return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** 确认扣分后转动转盘，再点停止，等结果对话框 */
	private TurntableActivity spin(String state, String resultText) {
		server.reply("/mobile/queryDraw.do", "{\"success\":true,\"state\":\"" + state + "\",\"id\":\"d1\"}");
		TurntableActivity turntable = Robolectric.buildActivity(TurntableActivity.class).setup().get();
		// The first press only opens the deduction confirmation; the draw is requested after that
		// confirmation is accepted.
		turntable.findViewById(R.id.id_start_btn).performClick();
		awaitDialog("参加本次趣味抽奖活动，无论是否中奖，都将扣除您个人积分50分，谢谢参与！");
		clickDialogButton("确定");
		assertEquals("510100199001010011", awaitRequest("/mobile/queryDraw.do").param("sfzh"));
		// A second press stops the wheel, and advancing the looper clock by 60 seconds runs the
		// delayed steps of the spin so that the result dialog appears.
		turntable.findViewById(R.id.id_start_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		awaitDialog(resultText);
		return turntable;
	}

	@Test
	public void winnerPicksPrizeAndGoesToClaimIt() {
		TurntableActivity turntable = spin("二等奖", "恭喜您抽中\n\n二等奖");
		server.reply("/mobile/queryDrawGoods.do", "[{\"ID\":\"g7\",\"SPB_MC\":\"保温杯\",\"SPB_NDYUEJF_JF\":\"80\",\"SPB_NDYUEJF_DJGS\":\"3\"}]");
		clickDialogButton("选择奖品");
		// The prize list is requested for the level just won, passed as djdj.
		assertEquals("二等奖", awaitRequest("/mobile/queryDrawGoods.do").param("djdj"));
		awaitDialog("请选择一件奖品");
		// 未选奖品时对话框不关闭并提示
		clickDialogButton("确认");
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没选择奖品，请选择一件奖品"));
		// The prize grid lives in the latest alert dialog; tapping its first cell selects g7.
		GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gv_awardgoods);
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.performClick();
		server.reply("/mobile/updateDrawInfo.do", "{\"success\":true}");
		clickDialogButton("确认");
		StandInServer.Request update = awaitRequest("/mobile/updateDrawInfo.do");
		assertEquals("d1", update.param("id"));
		assertEquals("g7", update.param("spid"));
		// Choosing a prize sends zt 1; completing the claim later sends 3 for the same record.
		assertEquals("1", update.param("zt"));
		Intent claim = shadowOf(turntable).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), claim.getComponent().getClassName());
		assertEquals(1, claim.getIntExtra("type", 0));
		assertEquals("d1", claim.getStringExtra("drawRecordId"));
		// The reply priced the prize at 80 points, but the cart entry holds 0.
		assertEquals("0", SystemConstant.goodsListInCart.get(0).getGoodsInfo().getSPB_NDYUEJF_JF());
		assertTrue(turntable.isFinishing());
	}

	/** 与转盘选定奖品后一样放入待结算列表，打开领取奖品的确认订单页并领取 */
	private ConfirmOrderActivity claim() throws Exception {
		// The prize is built directly with 0 points and marked returnable, then added checked with
		// quantity 1, matching what the turntable leaves in the cart.
		GoodsEntity prize = new Gson().fromJson("{\"ID\":\"g7\",\"SPB_MC\":\"保温杯\",\"SPB_NDYUEJF_JF\":\"0\",\"SPB_JE\":\"30\",\"SPFLB_SFTH\":\"是\"}", GoodsEntity.class);
		GoodsEntityInShoppingCart item = new GoodsEntityInShoppingCart();
		item.setGoodsInfo(prize);
		item.setGWC_SL("1");
		item.setIsChecked(true);
		SystemConstant.goodsListInCart.add(item);
		server.reply("/mobile/queryJFSC_SHDZ.do", "[{\"ID\":\"a1\",\"DDXX_SHXM\":\"李四\",\"DDXX_SHRDH\":\"13800000000\",\"TBFLAG\":\"默认\",\"DDXX_SHDZ\":\"四川省成都市金牛区1号\"}]");
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"0\"}");
		server.reply("/mobile/insertJFSC_DDXX.do", "{\"success\":true,\"id\":\"o9\"}");
		server.reply("/mobile/updateDrawInfo.do", "{\"success\":true}");
		// type 1 together with drawRecordId puts the screen in claim mode, which the button label
		// below shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("type", 1).putExtra("drawRecordId", "d1");
		final ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		awaitRequest("/mobile/queryJFSC_SHDZ.do");
		assertEquals("领取奖品", ((Button) order.findViewById(R.id.btn_place_order)).getText().toString());
		order.findViewById(R.id.btn_place_order).performClick();
		awaitDialog("亲，由于该商品为抽奖商品，除质量问题外概不退货，谢谢支持！");
		clickDialogButton("已阅并同意");
		StandInServer.Request insert = awaitRequest("/mobile/insertJFSC_DDXX.do");
		assertEquals("1", insert.param("DDXX_SFCJ"));
		assertEquals("0", insert.param("DDXX_ZJF"));
		assertEquals("李四", insert.param("DDXX_SHXM"));
		assertEquals("g7", new JSONArray(insert.param("SP_LIST")).getJSONObject(0).getString("SPB_ID"));
		// The draw update sends the order id o9 taken from the insert reply, together with zt 3.
		StandInServer.Request update = awaitRequest("/mobile/updateDrawInfo.do");
		assertEquals("d1", update.param("id"));
		assertEquals("o9", update.param("cjddid"));
		assertEquals("3", update.param("zt"));
		assertTrue(order.isFinishing());
		// A claimed prize never goes through the server cart, so no cart deletion is sent.
		assertTrue(server.requests("/mobile/deleteJFSC_GWC.do").isEmpty());
		return order;
	}

	/** 领取奖品（type 1），奖品不耗积分，订单生成后回写抽奖记录，商城转到“我的”页 */
	@Test
	public void claimedPrizeBecomesZeroPointOrderAndMarksDraw() throws Exception {
		// Opening the mall first sets its static pager, so the claim can switch that open mall to
		// the My tab.
		Intent mallIntent = new Intent().putExtra("type", "0");
		mallIntent.setClassName("com.obrotia.poiandroid", ShoppingMallMainActivity.class.getName());
		Robolectric.buildActivity(ShoppingMallMainActivity.class, mallIntent).setup();
		claim();
		assertEquals(ShoppingMallMainActivity.TAB_MY, ShoppingMallMainActivity.noViewPager.getCurrentItem());
		assertTrue(ShoppingMallMainActivity.btn_my.isChecked());
	}

	/** 商城从未打开（首页“积分抽奖”磁贴直接开抽奖）时领取奖品：打开商城，停在“我的”页 */
	@Test
	public void claimedPrizeOpensMallOnMyTabWhenMallNeverOpened() throws Exception {
		// A null pager makes claim start the mall with type 1 instead, and building the mall from
		// that intent lands on the My tab.
		ShoppingMallMainActivity.noViewPager = null;
		Intent mall = shadowOf(claim()).getNextStartedActivity();
		assertEquals(ShoppingMallMainActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals("1", mall.getStringExtra("type"));
		Robolectric.buildActivity(ShoppingMallMainActivity.class, mall).setup();
		assertEquals(ShoppingMallMainActivity.TAB_MY, ShoppingMallMainActivity.noViewPager.getCurrentItem());
	}

	@Test
	public void noPrizeOffersNextTime() {
		// A losing draw shows only the next-time button, which returns to AwardActivity.
		TurntableActivity turntable = spin("谢谢参与", "谢谢参与");
		clickDialogButton("下次再来~");
		assertEquals(AwardActivity.class.getName(), shadowOf(turntable).getNextStartedActivity().getComponent().getClassName());
	}
}
