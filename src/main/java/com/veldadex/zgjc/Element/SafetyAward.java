/*
 * Carries one safety-award record as a bean of seven private String fields, each with a plain
 * getter and setter. Amounts such as money and deductMoney are held as text like "2.00", so
 * callers must parse them before any arithmetic and must handle null for fields that were never
 * set.
 */
package com.veldadex.zgjc.Element;

/**
 * 安全奖对象
 */
public class SafetyAward {
    /**
     * remark : 开局奖
     * actualMoney : 0.00
     * deductMoney : 1.00
     * level : 1
     * modifyPersonName : 25
     * money : 2.00
     * salaryNumber : YW20200120093129233
     */

    private String remark;//备注
    /**
     * Keeping the amount as a String preserves formatting such as two decimal places exactly as
     * supplied. The class itself computes nothing from money, deductMoney and actualMoney.
     */
    private String actualMoney;//实际积分
    private String deductMoney;//累减积分
    private String level;//级别
    private String modifyPersonName;//操作人
    private String money;//安全奖积分
    private String salaryNumber;//安全奖编号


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
