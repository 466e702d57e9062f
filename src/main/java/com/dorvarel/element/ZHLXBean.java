/*
 * Disaster type with an id, a name and a UI selection flag.
 */
package com.dorvarel.element;

/**
 * 灾害类型
 */
public class ZHLXBean {
	private String id;
	private String name;
	/**
	 * Selection state; the only field with a setter.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
