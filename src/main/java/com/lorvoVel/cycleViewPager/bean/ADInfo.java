/*
 * Holds one carousel ad: an id and an image URL, both empty strings until set.
 */
package com.lorvoVel.cycleViewPager.bean;

/**
 * 轮播广告：商品ID与图片地址
 */
public class ADInfo {

	String id = "";
	String url = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
