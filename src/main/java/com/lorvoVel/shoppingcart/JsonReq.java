/*
 * Reads the product id, quantity and cart key from one cart JSON row and passes them to
 * ShoppingMallUtils, whose result arrives through the handler.
 */
package com.lorvoVel.shoppingcart;

import android.os.Handler;

import com.lorvoVel.main.ShoppingMallUtils;

import org.json.JSONObject;

/**
 * 解析购物车中的一条记录，并按其商品ID查询商品信息
 */
public class JsonReq {

	/**
	 * 购物车记录含 ID（购物车主键）、SPB_ID（商品ID）、GWC_SL（数量）；
	 * 查询结果经 handler 返回 GoodsEntityInShoppingCart
	 */
	public void getGoodsFromCartListViewItem(JSONObject cartItem, Handler handler) {
		// optString returns an empty string for missing keys, so absent fields are sent as empty
		// values.
		new ShoppingMallUtils(null).getGoodsInCartData(handler,
				cartItem.optString("SPB_ID"), cartItem.optString("GWC_SL"),
				cartItem.optString("ID"));
	}
}
