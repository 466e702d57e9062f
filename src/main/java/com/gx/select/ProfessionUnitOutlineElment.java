/*
 * One row in an expandable list of units and professions. It repeats the expanded, child, parent
 * and level state of OutlineElement instead of extending it, so code typed for OutlineElement does
 * not accept it. allowSelected has a setter but no getter here.
 */
package com.gx.select;

/**
 * 路局及专业列表的一项
 */
public class ProfessionUnitOutlineElment {
	private boolean expanded;
	private boolean mhasChild;
	private boolean mhasParent;
	private String unitName;
	private String profession;
	private int level;
	private boolean allowSelected;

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

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setAllowSelected(boolean allowSelected) {
		this.allowSelected = allowSelected;
	}
}
