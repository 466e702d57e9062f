/*
 * Plain holder for one check-plan entry: an id, a position-duty id, a check item id and name, a
 * hierarchy level, and a numeric type code. It has only getters and setters, with no validation.
 */
package com.veldadex.zgjc.bean;

/**
 * 检查方案
 */
public class CheckProgram {
	private int id;
	private int positionDutyId;
	private String checkItemName;
	private int checkItemId;
	private int hierarchy;
	/**
	 * Stored as given; values outside the listed codes are not rejected.
	 */
	private int type;// 1：常规检查，5：专项检查,4:表单法
	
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
