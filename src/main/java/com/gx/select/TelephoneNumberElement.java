/*
 * Plain mutable holder of four string values (a unit id, a full unit name, a telephone and a
 * report time), each read and written through its own getter and setter, with no validation or
 * defaults, so unset fields are null.
 */
package com.gx.select;

public class TelephoneNumberElement {
	
	private String unitId;

	private String allUnitName;
	
	private String telephone;
	
	/**
	 * Kept as raw text; nothing here parses or checks a time format.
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
