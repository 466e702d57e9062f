/*
 * Write-only holder: it has setters for id card, name, unit, department and reason but no getters.
 * Each setter stores its argument as given, with no checks.
 */
package com.employee.element;

/**
 * 帮扶救助申请
 */
public class EmoloyeeApplyAssistInfor {
	private String idCard;
	private String name;
	private String unit;
	private String department;
	private String reason;

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
