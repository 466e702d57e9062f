/*
 * Tree node that adds a title, a parent reference and a full name to the common node state. It
 * only stores values.
 */
package com.gx.select;

/**
 * 问题类型树、问题分类树的一个节点
 */
public class PDFOutlineElement extends OutlineElement {
	private String outlineTitle;
	/**
	 * The parent is held as a plain string rather than a link to another node object.
	 */
	private String parent;
	private String allName;

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getAllName() {
		return allName;
	}

	public void setAllName(String allName) {
		this.allName = allName;
	}
}
