/*
 * One environment or terrain option in the incident report, with an id, a name and a UI selection
 * flag.
 */
package com.dorvarel.element;

/**
 * 环境地貌（报事件时选择）
 */
public class HJTDBean {
	private int id;
	private String environment;
	/**
	 * Selection state toggled by the UI.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
