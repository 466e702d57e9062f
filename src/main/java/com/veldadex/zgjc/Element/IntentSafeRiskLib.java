/*
 * Holder filled through setters for a risk's id, department id, level, name and type. Only riskId
 * has a getter.
 */
package com.veldadex.zgjc.Element;

public class IntentSafeRiskLib {
    public Integer riskId;
    public String departmentId;
    public Integer riskLevel;
    public String riskName;
    /**
     * A primitive int, so it defaults to 0 when never set, unlike the boxed fields, which default
     * to null.
     */
    public int type;

    public Integer getRiskId() {
        return riskId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setRiskId(Integer riskId) {
        this.riskId = riskId;
    }

    public void setRiskLevel(Integer riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
