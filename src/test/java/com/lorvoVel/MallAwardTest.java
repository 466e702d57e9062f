/*
 * Checks the monthly draw page: the rule text, the prize grid, the once-a-month record check and
 * the points-against-cost check that must pass before TurntableActivity opens. It also follows the
 * home tile path into the mall's cart. State lives in static SystemConstant fields (awardRule,
 * drawLevel, point), which rule() resets before each test so that one test's values do not leak
 * into the next.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvoVel.award.AwardActivity;
import com.lorvoVel.award.TurntableActivity;
import com.lorvoVel.homepage.GoodsDetailActivity;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.norvilia.home.MyGridPersonalInteAdapter;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 打开每月抽奖；每月一次、积分须够抽奖消耗的规则 */
@RunWith(RobolectricTestRunner.class)
public class MallAwardTest extends MallTestBase {

	@Before
	public void rule() {
		SystemConstant.awardRule.clear();
		SystemConstant.awardRule.put("isInTime", true);
		// The rule uses "%_%" as a line separator; open() expects it shown as a newline.
		SystemConstant.awardRule.put("awardRule", "每月可抽奖一次%_%每次消耗积分");
		SystemConstant.drawLevel.clear();
		SystemConstant.point = "0";
	}

	private AwardActivity open(String drawAllowed, String points) {
		server.reply("/mobile/queryDrawGoods.do", "[{\"ID\":\"g1\",\"SPB_MC\":\"保温杯\",\"SPB_NDYUEJF_DJDJ\":\"一等奖\",\"SPB_NDYUEJF_DJGS\":\"2\"}]");
		// drawAllowed is spliced in as the record check's success flag: "true" permits a draw this
		// month and "false" refuses it.
		server.reply("/mobile/checkDrawRecord.do", "{\"success\":" + drawAllowed + "}");
		server.reply("/mobile/queryDrawLevel.do", "[{\"SPB_NDYUEJF_DJDJ\":\"一等奖\",\"YFDHJF_DJFS\":\"50\"}]");
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"" + points + "\"}");
		final AwardActivity award = Robolectric.buildActivity(AwardActivity.class).setup().get();
		// The goods query fires on start; the grid fills and becomes visible only after its reply.
		awaitRequest("/mobile/queryDrawGoods.do");
		assertEquals("每月可抽奖一次\n每次消耗积分", ((TextView) award.findViewById(R.id.tv_rule)).getText().toString());
		final GridView grid = (GridView) award.findViewById(R.id.gv_award_goods);
		await(new Condition() {
			public boolean ok() {
				return grid.getAdapter().getCount() == 1 && grid.getVisibility() == View.VISIBLE;
			}
		});
		View cell = grid.getAdapter().getView(0, null, grid);
		// The prize count in SPB_NDYUEJF_DJGS, "2", is shown in the cell's count label.
		assertEquals("奖品个数：2", ((TextView) cell.findViewById(R.id.tv_num)).getText().toString());
		// Pressing the draw button first checks this month's record, sending the user's identity
		// as sfzh.
		award.findViewById(R.id.btn_gotoaward).performClick();
		assertEquals("510100199001010011", awaitRequest("/mobile/checkDrawRecord.do").param("sfzh"));
		return award;
	}

	private static void awaitDialog(final String text) {
		await(new Condition() {
			public boolean ok() {
				return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
			}
		});
	}

	@Test
	public void enoughPointsOpensTurntable() {
		// 80 points against a cost of 50 from queryDrawLevel is enough. The cost lands in
		// awardRule "point", the level name in drawLevel and the points in point.
		AwardActivity award = open("true", "80");
		awaitRequest("/mobile/queryDrawLevel.do");
		assertEquals("510100199001010011", awaitRequest("/mobile/queryUserJC.do").param("card"));
		// The turntable start comes after several asynchronous replies, so this polls with peek
		// before consuming the intent.
		await(new Condition() {
			public boolean ok() {
				return shadowOf(award).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(award).getNextStartedActivity();
		assertEquals(TurntableActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("50", SystemConstant.awardRule.get("point"));
		assertEquals("一等奖", SystemConstant.drawLevel.get(0));
		assertEquals("80", SystemConstant.point);
	}

	@Test
	public void pointsBelowDrawCostAreRefused() {
		// 30 points is below the cost of 50, so a refusal dialog shows and nothing is started.
		AwardActivity award = open("true", "30");
		awaitRequest("/mobile/queryUserJC.do");
		awaitDialog("您的积分不足，赚足积分在来抽奖吧~");
		assertNull(shadowOf(award).getNextStartedActivity());
	}

	@Test
	public void secondDrawInMonthIsRefused() {
		// A refused record check stops the flow before the level query is ever sent.
		AwardActivity award = open("false", "80");
		awaitDialog("您本月已经抽过奖，下月再来抽奖吧~");
		assertTrue(server.requests("/mobile/queryDrawLevel.do").isEmpty());
		assertNull(shadowOf(award).getNextStartedActivity());
	}

	/** 首页“积分抽奖”磁贴直接开抽奖页（商城从未打开）：奖品详情的“购物车”打开商城，停在购物车页 */
	@Test
	public void prizeDetailCartOpensMallWhenMallNeverOpened() {
		// Clearing the static pager makes the mall count as never opened.
		ShoppingMallMainActivity.noViewPager = null;
		server.reply("/mobile/queryDrawRule.do", "每月可抽奖一次%_%每次消耗积分");
		server.reply("/mobile/checkIsInTime.do", "{\"success\":true}");
		server.reply("/mobile/queryDrawGoods.do", "[{\"ID\":\"g1\",\"SPB_MC\":\"保温杯\",\"SPB_NDYUEJF_DJDJ\":\"一等奖\",\"SPB_NDYUEJF_DJGS\":\"2\"}]");
		final Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Grid position 2 of the home adapter is the draw tile; its click starts the award page,
		// which is then built from that intent.
		new MyGridPersonalInteAdapter(home).getView(2, null, new GridView(home)).performClick();
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		AwardActivity award = Robolectric.buildActivity(AwardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) award.findViewById(R.id.gv_award_goods);
		await(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).performClick();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(award).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.btn_cart).performClick();
		Intent mall = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShoppingMallMainActivity.class.getName(), mall.getComponent().getClassName());
		// The cart button passes type "2", and building the mall from that intent leaves its pager
		// on the cart tab.
		assertEquals("2", mall.getStringExtra("type"));
		Robolectric.buildActivity(ShoppingMallMainActivity.class, mall).setup();
		assertEquals(ShoppingMallMainActivity.TAB_SHOPPINGCART, ShoppingMallMainActivity.noViewPager.getCurrentItem());
	}

	@Test
	public void outOfPeriodShowsRulesOnly() {
		// Outside the draw period the draw button is hidden, only the rule shows, and no request
		// at all is made.
		SystemConstant.awardRule.put("isInTime", false);
		AwardActivity award = Robolectric.buildActivity(AwardActivity.class).setup().get();
		assertEquals(View.GONE, award.findViewById(R.id.btn_gotoaward).getVisibility());
		assertEquals(View.VISIBLE, award.findViewById(R.id.tv_rule).getVisibility());
		assertTrue(server.requests().isEmpty());
	}
}
