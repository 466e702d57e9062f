/*
 * Holds one shopping-cart row: a GoodsEntity plus a row ID, the quantity in the cart and a
 * selected flag. Each plain getter and setter reads or writes one field without checks.
 */
package com.lorvoVel.shoppingcart;

import com.lorvoVel.homepage.GoodsEntity;

/**
 * 购物车中商品实体，在 GoodsEntity的 基础上 增加了购物车数量字段、是否 选中 字段
 */
public class GoodsEntityInShoppingCart {
	// 主键
	private String ID;
	// 商品信息
	private GoodsEntity goodsInfo;
	// 购物车中该商品的数量
	private String GWC_SL;
	// 该商品是否被选中
	private boolean isChecked;


	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public GoodsEntity getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(GoodsEntity goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	/**
	 * The quantity is kept and returned as a String, so callers must parse it before doing
	 * arithmetic.
	 */
	public String getGWC_SL() {
		return GWC_SL;
	}

	public void setGWC_SL(String gWC_SL) {
		GWC_SL = gWC_SL;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
