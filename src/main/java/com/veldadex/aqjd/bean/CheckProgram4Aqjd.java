/*
 * Plain data holder for a check program entry: a check item's id and name, its position duty id,
 * and hierarchy and type values.
 */
package com.veldadex.aqjd.bean;

public class CheckProgram4Aqjd {
	/**
	 * Primitive ints default to 0, so an unset field can't be told apart from a real 0.
	 */
	private int id;
	private int positionDutyId;
	private String checkItemName;
	private int checkItemId;
	private int hierarchy;
	private int type;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPositionDutyId() {
		return positionDutyId;
	}
	public void setPositionDutyId(int positionDutyId) {
		this.positionDutyId = positionDutyId;
	}
	public String getCheckItemName() {
		return checkItemName;
	}
	public void setCheckItemName(String checkItemName) {
		this.checkItemName = checkItemName;
	}
	public int getCheckItemId() {
		return checkItemId;
	}
	public void setCheckItemId(int checkItemId) {
		this.checkItemId = checkItemId;
	}
	public int getHierarchy() {
		return hierarchy;
	}
	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
