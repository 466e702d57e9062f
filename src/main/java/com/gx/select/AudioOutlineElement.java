/*
 * Node of a unit tree for recordings. It holds display state (expanded, child and parent flags,
 * level) and data (id, title, unit type, a parent string, channel id, full unit name). Every field
 * is plain storage with no checks, so the code that builds the tree must keep level, parent and
 * child flags consistent. The leaf, parent flag and allowSelected fields have setters but no
 * getters.
 */
package com.gx.select;

/**
 * 调度单位(录音)树的一个节点
 */
public class AudioOutlineElement {
	private boolean expanded;
	/**
	 * Because of its name, its accessors are isMhasChild and setMhasChild.
	 */
	private boolean mhasChild;
	private String id;
	private int level;
	private boolean mhasParent;
	private String outlineTitle;
	private String unitType;
	private String leaf;
	private String parent;
	private String channelId;
	/**
	 * Write-only here; nothing in this class reads it back.
	 */
	private boolean allowSelected;
	private String allUnitName;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setAllowSelected(boolean allowSelected) {
		this.allowSelected = allowSelected;
	}

	public String getAllUnitName() {
		return allUnitName;
	}

	public void setAllUnitName(String allUnitName) {
		this.allUnitName = allUnitName;
	}
}
