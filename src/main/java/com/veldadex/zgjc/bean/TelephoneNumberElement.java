/*
 * Holder for one notification contact: a unit id, a combined unit-and-name string, a telephone
 * number and a report time. It has only getters and setters, and every field starts null.
 */
package com.veldadex.zgjc.bean;

/*******************************************
 * 
 * 存放电话号码及通知人 
 ********************************************/
public class TelephoneNumberElement  {
	private String unitId;
	private String allUnitName;                          // 单位和姓名字符串 单位=单位名称， 姓名=人员姓名
	private String telephone;
	/**
	 * Stored as an unparsed string; no time format is checked.
	 */
	private String reportTime;
	
	
	
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getAllUnitName() {
		return allUnitName;
	}
	public void setAllUnitName(String allUnitName) {
		this.allUnitName = allUnitName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getReportTime() {
		return reportTime;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	
	

}
