/*
 * Read-only holder, with public fields and getters only, for an overdue record. It holds check
 * people and department, description, rectify date and time, solve time, overdue days, total and
 * actual money, remark, and the modifier's name.
 */
package com.veldadex.zgjc.Element;

public class Exceed {
    public String checkPersonNames;
    public String departmentAllName;
    public String description;
    public String rectifyDate;
    public String rectifyTime;
    public String solveTime;
    /**
     * Overdue days and both money amounts are Strings. Any arithmetic needs parsing first, and
     * parsing throws on null or non-numeric text.
     */
    public String overdueDays;
    public String totalMoney;
    public String actualMoney;
    public String remark;
    public String modifyPersonName;

    public String getCheckPersonNames() {
        return checkPersonNames;
    }

    public String getDepartmentAllName() {
        return departmentAllName;
    }

    public String getDescription() {
        return description;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public String getSolveTime() {
        return solveTime;
    }

    public String getOverdueDays() {
        return overdueDays;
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
