/*
 * Immutable menu entry pairing an int icon value with its label text; both are set only in the
 * constructor.
 */
package com.sdufe.thea.guo.model;

/**
 * 侧滑菜单的一项：图标 + 文字
 */
public class ContentModel {

	private int imageView;
	private String text;

	public ContentModel(int imageView, String text) {
		this.imageView = imageView;
		this.text = text;
	}

	public int getImageView() {
		return imageView;
	}

	public String getText() {
		return text;
	}
}
