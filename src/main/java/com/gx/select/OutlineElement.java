/*
 * Common state of one node in an expandable tree list: an id, a depth level, an expanded flag, and
 * whether the node has children or a parent. Subclasses add the visible text; this class only
 * stores values.
 */
package com.gx.select;

/**
 * 可展开树（大纲列表）一个节点的共用部分：编号、层级、是否展开、有无子节点和父节点
 */
public class OutlineElement {
	private String id;
	private boolean expanded;
	private int level;
	private boolean mhasChild;
	private boolean mhasParent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}
}
