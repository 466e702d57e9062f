/*
 * Holds one safety award line: a staff number, the responsible level, the award amount, the
 * deduction and the resulting actual amount, along with a remark and the editor's name. All values
 * are Strings passed unchanged through plain getters and setters.
 */
package com.veldadex.aqjd.Element;

public class SafetyAward4Aqjd {
	private String remark;
	/**
	 * actualMoney is stored separately from money and deductMoney. Setting those two does not
	 * update it, so the caller is responsible for keeping the three amounts consistent.
	 */
	private String actualMoney;//实际金额
	private String deductMoney;//扣款金额
	private String level;//担当级别
	private String modifyPersonName;//修改人
	private String money;//安全奖金额
	private String salaryNumber;//工号
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getActualMoney() {
		return actualMoney;
	}
	public void setActualMoney(String actualMoney) {
		this.actualMoney = actualMoney;
	}
	public String getDeductMoney() {
		return deductMoney;
	}
	public void setDeductMoney(String deductMoney) {
		this.deductMoney = deductMoney;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getModifyPersonName() {
		return modifyPersonName;
	}
	public void setModifyPersonName(String modifyPersonName) {
		this.modifyPersonName = modifyPersonName;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getSalaryNumber() {
		return salaryNumber;
	}
	public void setSalaryNumber(String salaryNumber) {
		this.salaryNumber = salaryNumber;
	}
	
	
}
