/*
 * Write-only holder for a lost work card application. Its setters store unit, department, job,
 * name, sex, card and birthday as plain strings, with no checks and no getters.
 */
package com.employee.element;

/**
 * 工作证遗失补办申请
 */
public class EmoloyeeApplyCardInfor {
	private String unit;
	private String department;
	private String job;
	private String name;
	private String sex;
	private String card;
	private String birthday;

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
