/*
 * Follows the points mall from its home page into a category list and a goods detail, checking
 * request parameters and what the views show from canned replies. GOODS is a one-item template
 * whose stock is filled in per test, so the same reply drives both the in-stock and the
 * out-of-stock cases. The last test empties SystemConstant.agencyServerPath, so the page must pick
 * a mirror before it loads goods and their pictures.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoVel.homepage.GoodsDetailActivity;
import com.lorvoVel.homepage.GoodsListActivity;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** 商城首页、分类商品、商品详情、加入购物车；商品图片经最快的代理服务器取得 */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest extends MallTestBase {

	/**
	 * The %s slot is the SPB_KCL stock value, filled in by String.format.
	 */
	private static final String GOODS = "[{\"ID\":\"g1\",\"SPB_MC\":\"保温杯\",\"SPB_MS\":\"不锈钢\",\"SPB_NDYUEJF_JF\":\"50\",\"SPB_KCL\":\"%s\",\"FJPOS\":\"/img/g1.jpg\"}]";

	@Test
	public void homeShowsCarouselCategoriesHotGoodsAndPoints_andCategoryOpensItsGoods() {
		server.reply("/mobile/QUERYJFSC_SPB_PIC.do", "[{\"ID\":\"g1\",\"FJPOS\":\"/img/a.jpg\"},{\"ID\":\"g2\",\"FJPOS\":\"/img/b.jpg\"}]");
		server.reply("/mobile/queryJFSC_SPFLB.do", "[{\"ID\":\"t1\",\"SPFLB_LXMC\":\"生活用品\"},{\"ID\":\"t2\",\"SPFLB_LXMC\":\"数码\"}]");
		server.reply("/mobile/queryJFSC_SPB_JF_RM.do", String.format(GOODS, "5"));
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"120\"}");
		ShoppingMallMainActivity main = Robolectric.buildActivity(ShoppingMallMainActivity.class).setup().get();

		// The carousel query asks only for pictures flagged "是" in SPFLB_HDSP.
		assertEquals("是", awaitRequest("/mobile/QUERYJFSC_SPB_PIC.do").param("SPFLB_HDSP"));
		assertEquals("510100199001010011", awaitRequest("/mobile/queryUserJC.do").param("card"));
		awaitRequest("/mobile/queryJFSC_SPFLB.do");
		awaitRequest("/mobile/queryJFSC_SPB_JF_RM.do");
		// The intro joins the user's name with the LJJF total of 120, which is also stored in
		// SystemConstant.point.
		assertEquals("张三，您的个人积分：120", ((TextView) main.findViewById(R.id.tv_introduction)).getText().toString());
		assertEquals("120", SystemConstant.point);
		GridView categories = (GridView) main.findViewById(R.id.gview);
		// Two categories in the reply give two grid cells, and the one hot item gives one cell.
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals(1, ((GridView) main.findViewById(R.id.gview_hot)).getAdapter().getCount());

		// 点击分类“数码”，打开该分类的商品列表
		categories.getAdapter().getView(1, null, categories).performClick();
		// Clicking position 1 starts GoodsListActivity with that category's ID, t2, which the list
		// then sends as SPFLB_ID.
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("t2", list.getStringExtra("typeId"));
		server.reply("/mobile/queryJFSC_SPB_JF.do", String.format(GOODS, "5"));
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, list).setup().get();
		assertEquals("t2", awaitRequest("/mobile/queryJFSC_SPB_JF.do").param("SPFLB_ID"));
		ListView lv = (ListView) goods.findViewById(R.id.lv_goods);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void mallSurvivesBeingRecreated() {
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"120\"}");
		// Type "2" opens the mall on its cart tab; this test checks only that the header survives
		// recreation.
		Intent intent = new Intent().putExtra("type", "2");
		intent.setClassName("com.obrotia.poiandroid", ShoppingMallMainActivity.class.getName());
		ActivityController<ShoppingMallMainActivity> controller = Robolectric.buildActivity(ShoppingMallMainActivity.class, intent).setup();
		awaitRequest("/mobile/queryUserJC.do");
		// e.g. after a turn of the screen, the pages come back through their empty constructors
		ShoppingMallMainActivity mall = controller.recreate().get();
		awaitRequest("/mobile/queryUserJC.do", 2);
		assertEquals("张三，您的个人积分：120", ((TextView) mall.findViewById(R.id.tv_introduction)).getText().toString());
	}

	private GoodsDetailActivity openDetail(String stock) {
		server.reply("/mobile/queryJFSC_SPB_JF.do", String.format(GOODS, stock));
		server.reply("/mobile/queryJFSC_SPB_ATT.do", "[]");
		server.reply("/mobile/insertJFSC_GWC.do", "{\"success\":true}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("ID", "g1");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		assertEquals("g1", awaitRequest("/mobile/queryJFSC_SPB_JF.do").param("ID"));
		StandInServer.Request att = awaitRequest("/mobile/queryJFSC_SPB_ATT.do");
		// Attachments are queried by the goods ID, sent as FK.
		assertEquals("g1", att.param("FK"));
		return detail;
	}

	@Test
	public void detailShowsGoodsAndAddsOneToCart() {
		GoodsDetailActivity detail = openDetail("5");
		assertEquals("保温杯", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		// The score and stock labels come from SPB_NDYUEJF_JF, 50, and SPB_KCL, 5.
		assertEquals("积分：50", ((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("库存量：5", ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());

		detail.findViewById(R.id.btn_addToCart).performClick();
		StandInServer.Request add = awaitRequest("/mobile/insertJFSC_GWC.do");
		assertEquals("510100199001010011", add.param("GWC_SFZH"));
		assertEquals("g1", add.param("SPB_ID"));
		// One tap adds a quantity of 1.
		assertEquals("1", add.param("GWC_SL"));
		assertEquals("商品已加入购物车~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailPicturesCanBeSwipedWithOneDotEach() {
		// Two rows with the same ID but different FJPOS give two pictures, so the pager can move
		// to item 1 and the dot row holds one dot per picture.
		server.reply("/mobile/queryJFSC_SPB_JF.do", "[{\"ID\":\"g1\",\"SPB_MC\":\"保温杯\",\"SPB_KCL\":\"5\",\"FJPOS\":\"/img/g1.jpg\"},"
				+ "{\"ID\":\"g1\",\"SPB_MC\":\"保温杯\",\"SPB_KCL\":\"5\",\"FJPOS\":\"/img/g1b.jpg\"}]");
		server.reply("/mobile/queryJFSC_SPB_ATT.do", "[]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("ID", "g1");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		awaitRequest("/mobile/queryJFSC_SPB_ATT.do");
		((ViewPager) detail.findViewById(R.id.vp_image)).setCurrentItem(1);
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_image)).getCurrentItem());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_dotsImg)).getChildCount());
	}

	@Test
	public void goodsOutOfStockIsNotAddedToCart() {
		// A stock of "0" makes add-to-cart show a toast and send nothing.
		GoodsDetailActivity detail = openDetail("0");
		detail.findViewById(R.id.btn_addToCart).performClick();
		assertEquals("该商品暂时无货", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/insertJFSC_GWC.do").isEmpty());
	}

	/** 12个镜像中先答复的一个成为代理，商品图片经它的 /file/proxy.do 取得 */
	@Test
	public void goodsPicturesComeThroughTheFirstMirrorToAnswer() {
		// Emptying the proxy path forces the page to choose a mirror before it queries goods.
		SystemConstant.agencyServerPath = "";
		server.reply("/mobile/queryJFSC_SPB_JF.do", String.format(GOODS, "5"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("typeId", "t2");
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		// 商品数据在得到代理路径后才查询
		awaitRequest("/mobile/queryJFSC_SPB_JF.do");
		// Whichever mirror answers first becomes the base; the pattern allows two hosts times six
		// ports, which gives the twelve mirrors.
		assertTrue(SystemConstant.agencyServerPath.matches("http://203\\.0\\.113\\.(10|20):879[0-5]"));
		ListView lv = (ListView) goods.findViewById(R.id.lv_goods);
		// Building the row view starts its picture load through the proxy, with the picture path
		// sent as the url parameter.
		lv.getAdapter().getView(0, null, lv);
		StandInServer.Request picture = awaitRequest("/file/proxy.do");
		assertTrue(picture.url.startsWith(SystemConstant.agencyServerPath + "/file/proxy.do?url="));
		assertEquals("/img/g1.jpg", picture.param("url"));
	}
}
