/*
 * Node of the unit and check-point tree. To OutlineElement it adds a title, a parent id, and
 * several type and id fields that describe what kind of place the node is. Every field has a
 * getter and setter pair and the class only stores values, so any filtering on these types or on
 * allowSelected is done by the code that reads the nodes.
 */
package com.gx.select;

/**
 * 单位/检查地点树的一个节点
 */
public class UNITOutlineElement extends OutlineElement {
	private String outlineTitle;
	private String parentId;
	private String unitType;
	/**
	 * An int here, while DetailProblemElement keeps professionType as text, so callers must
	 * convert between the two. It is 0 until set.
	 */
	private int professionType;
	private String type;
	private String dataType;
	private String currentType;
	private String unitId;
	private String searchUnitType;
	private String checkPointId;
	private String areaInfoId;
	private boolean allowSelected;
	/**
	 * The full unit name, kept alongside the short outlineTitle; DetailProblemElement and
	 * ProblemStatusElement have a field with this same name.
	 */
	private String allUnitName;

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

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public int getProfessionType() {
		return professionType;
	}

	public void setProfessionType(int professionType) {
		this.professionType = professionType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataType() {
		return dataType;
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

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getSearchUnitType() {
		return searchUnitType;
	}

	public void setSearchUnitType(String searchUnitType) {
		this.searchUnitType = searchUnitType;
	}

	public String getCheckPointId() {
		return checkPointId;
	}

	public void setCheckPointId(String checkPointId) {
		this.checkPointId = checkPointId;
	}

	public String getAreaInfoId() {
		return areaInfoId;
	}

	public void setAreaInfoId(String areaInfoId) {
		this.areaInfoId = areaInfoId;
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
}
