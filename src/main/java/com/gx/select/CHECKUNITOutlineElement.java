/*
 * Node of a check-item tree that extends OutlineElement with its own title, parent id, type
 * fields, config id, hierarchy, profession type, unit id, full unit name and two permission flags.
 * The fields currentType, checkItemConfigId, hierarchy and professionType have full getter and
 * setter pairs. The fields unitType, type, dataType and unitId have setters only, so nothing in
 * this class reads them back. Both permission flags start false until set, and nothing is checked
 * on assignment.
 */
package com.gx.select;

/**
 * 检查项目树的一个节点
 */
public class CHECKUNITOutlineElement extends OutlineElement {
	private String outlineTitle;
	private String parentId;
	private String unitType;
	private String type;
	private String dataType;
	private String currentType;
	private String checkItemConfigId;
	private String hierarchy;
	private String professionType;
	private String unitId;
	private boolean allowSelected;
	private String allUnitName;
	/**
	 * Defaults to false like allowSelected, so expand and collapse stay off until the code
	 * building the tree turns it on.
	 */
	private boolean allowExpandCollapse;

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getCurrentType() {
		return currentType;
	}

	public void setCurrentType(String currentType) {
		this.currentType = currentType;
	}

	public String getCheckItemConfigId() {
		return checkItemConfigId;
	}

	public void setCheckItemConfigId(String checkItemConfigId) {
		this.checkItemConfigId = checkItemConfigId;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getProfessionType() {
		return professionType;
	}

	public void setProfessionType(String professionType) {
		this.professionType = professionType;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public boolean isAllowSelected() {
		return allowSelected;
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

	public boolean isAllowExpandCollapse() {
		return allowExpandCollapse;
	}

	public void setAllowExpandCollapse(boolean allowExpandCollapse) {
		this.allowExpandCollapse = allowExpandCollapse;
	}
}
