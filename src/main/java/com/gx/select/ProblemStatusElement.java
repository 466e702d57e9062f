/*
 * Holds one status entry of a problem record: who acted, when, in which unit, and the opinion and
 * remark text. Only statusName has a getter; every other field can be set but not read back
 * through this class.
 */
package com.gx.select;

/**
 * 问题登记及销号记录、奖励发放记录
 */
public class ProblemStatusElement {
	private String id;
	private String createTime;
	private String remark;
	/**
	 * Ties this entry to a problem record through that record's id string.
	 */
	private String problemRecordId;
	private String personId;
	private String userName;
	private String opinion;
	private String STATUS;
	private String statusName;
	private String unitId;
	private String allUnitName;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setProblemRecordId(String problemRecordId) {
		this.problemRecordId = problemRecordId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAllUnitName(String allUnitName) {
		this.allUnitName = allUnitName;
	}
}
