/*
 * Holds five public String fields for one assessment detail row, each with a getter that returns
 * it unchanged. There are no setters, so values are assigned to the fields directly, and the money
 * amounts stay text with no arithmetic here.
 */
package com.veldadex.aqjd.Element;

/**
 * 整改考核明细
 */
public class ProblemDuty4Aqjd {
    public String number;
    public String totalMoney;
    public String actualMoney;
    public String remark;
    public String modifyPersonName;

    public String getNumber() {
        return number;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public String getRemark() {
        return remark;
    }

    public String getModifyPersonName() {
        return modifyPersonName;
    }
}
