/*
 * Drives the draw-history screen against canned server replies. It fills the shared draw status
 * map, serves three draw records along with the order and goods lookups, opens MyAwardActivity,
 * and checks each row's label and what a click on that row does. The claimed row must query its
 * order by CJDDID and start OrderDetailActivity carrying that order's status. The unclaimed row
 * must query its goods by SPID and start ConfirmOrderActivity in claim mode. The expired row must
 * send nothing. Clicks happen in this order so that each getNextStartedActivity call pops the
 * intent from the click just before it.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoVel.my.ConfirmOrderActivity;
import com.lorvoVel.my.MyAwardActivity;
import com.lorvoVel.my.OrderDetailActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** 我的抽奖记录；已领取的看订单详情，未领取的去领取，超时的不可领取 */
@RunWith(RobolectricTestRunner.class)
public class MallMyAwardTest extends MallTestBase {

	@Test
	public void drawHistoryLeadsToOrderOrClaim() {
		// drawRecordStatus is static and outlives a test, so it is cleared before the keys this
		// screen reads are filled.
		SystemConstant.drawRecordStatus.clear();
		SystemConstant.drawRecordStatus.put("1", "未中奖");
		SystemConstant.drawRecordStatus.put("2", "未领取");
		SystemConstant.drawRecordStatus.put("3", "已领取");
		// Three records in list order: d1 won and is unclaimed with goods g7, d2 won and is
		// claimed with order o9, and d3 has sfdj false, which the rows below expect to read as
		// past the claim time.
		server.reply("/mobile/queryDrawInfoList.do", "[{\"ID\":\"d1\",\"sfdj\":\"true\",\"CJSJ\":\"2026-12-01\",\"SPID\":\"g7\",\"ZT\":\"未领取\",\"DJDJ\":\"二等奖\"},"
				+ "{\"ID\":\"d2\",\"sfdj\":\"true\",\"CJSJ\":\"2026-11-01\",\"ZT\":\"已领取\",\"DJDJ\":\"一等奖\",\"CJDDID\":\"o9\"},"
				+ "{\"ID\":\"d3\",\"sfdj\":\"false\",\"CJSJ\":\"2026-10-01\",\"SPID\":\"g7\",\"ZT\":\"未领取\",\"DJDJ\":\"三等奖\"}]");
		server.reply("/mobile/queryJFSC_DDXX_SPB.do", "[{\"ID\":\"o9\",\"S_STATUS\":\"确认发货\"}]");
		server.reply("/mobile/queryJFSC_SPB_JF.do", "[{\"ID\":\"g7\",\"SPB_MC\":\"保温杯\",\"SPB_NDYUEJF_JF\":\"80\",\"SPB_JE\":\"30\"}]");
		final MyAwardActivity award = Robolectric.buildActivity(MyAwardActivity.class).setup().get();
		assertEquals("510100199001010011", awaitRequest("/mobile/queryDrawInfoList.do").param("sfzh"));
		final ListView lv = (ListView) award.findViewById(R.id.lv_order);
		await(new Condition() {
			public boolean ok() {
				return lv.getAdapter().getCount() == 3;
			}
		});
		View unclaimed = lv.getAdapter().getView(0, null, lv);
		View claimed = lv.getAdapter().getView(1, null, lv);
		View expired = lv.getAdapter().getView(2, null, lv);
		assertEquals("二等奖", ((TextView) unclaimed.findViewById(R.id.tv_awardlevel)).getText().toString());
		assertEquals("领取奖品", ((TextView) unclaimed.findViewById(R.id.tv_more)).getText().toString());
		assertEquals("查看详情", ((TextView) claimed.findViewById(R.id.tv_more)).getText().toString());
		assertEquals("超过领取时间", ((TextView) expired.findViewById(R.id.tv_more)).getText().toString());
		expired.performClick();

		claimed.performClick();
		StandInServer.Request detail = awaitRequest("/mobile/queryJFSC_DDXX_SPB.do");
		assertEquals("o9", detail.param("ID"));
		assertEquals("510100199001010011", detail.param("DDXX_SFZH"));
		Intent order = shadowOf(award).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("确认发货", order.getStringExtra("orderStatus"));

		unclaimed.performClick();
		assertEquals("g7", awaitRequest("/mobile/queryJFSC_SPB_JF.do").param("ID"));
		Intent claim = shadowOf(award).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), claim.getComponent().getClassName());
		assertEquals(1, claim.getIntExtra("type", 0));
		assertEquals("d1", claim.getStringExtra("drawRecordId"));
		// The goods reply priced g7 at 80 points, yet the cart entry holds 0, so a claimed prize
		// costs no points.
		assertEquals("0", SystemConstant.goodsListInCart.get(0).getGoodsInfo().getSPB_NDYUEJF_JF());
		// 超时的记录点击无反应
		assertEquals(1, server.requests("/mobile/queryJFSC_SPB_JF.do").size());
	}
}
