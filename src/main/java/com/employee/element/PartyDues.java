/*
 * Holds four dues values per record through plain accessors with no arithmetic or checks.
 */
package com.employee.element;

/**
 * 缴党费
 */
public class PartyDues {
    /**
     * Amounts are kept as strings, so any sum or comparison needs parsing by the caller, and null
     * or non-numeric text is stored as given.
     */
    private String monthPlanPrice;//月计划缴纳金额
    private String monthPrice;//月实际缴纳金额
    private int status1;//状态：1：共产党员；2：预备党员；3：发展对象；4：积极分子；
    private int yearSumNum;//年计划上缴次数

    public String getMonthPlanPrice() {
        return monthPlanPrice;
    }

    public void setMonthPlanPrice(String monthPlanPrice) {
        this.monthPlanPrice = monthPlanPrice;
    }

    public String getMonthPrice() {
        return monthPrice;
    }

    public void setMonthPrice(String monthPrice) {
        this.monthPrice = monthPrice;
    }

    public int getStatus1() {
        return status1;
    }

    public void setStatus1(int status1) {
        this.status1 = status1;
    }

    public int getYearSumNum() {
        return yearSumNum;
    }

    public void setYearSumNum(int yearSumNum) {
        this.yearSumNum = yearSumNum;
    }
}
