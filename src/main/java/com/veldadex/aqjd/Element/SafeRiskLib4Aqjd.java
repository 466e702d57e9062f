/*
 * Describes one safety risk library entry as a mutable bean, together with a selection flag that
 * callers can toggle. Values pass straight through the getters and setters with no checks and no
 * derived state.
 */
package com.veldadex.aqjd.Element;

/**
 * 安全风险库实体类
 */
public class SafeRiskLib4Aqjd {
    private String departmentId;
    private String emergencyMeasures;
    private int hierarchy;
    private String preventiveMeasures;
    private String problemPoint;
    private String riskConsequenceNames;
    /**
     * riskId and riskLevel are boxed Integers, so they read null until set. Unboxing either into
     * an int while it is null throws NullPointerException, whereas hierarchy is a primitive and
     * defaults to 0.
     */
    private Integer riskId;
    private Integer riskLevel;
    private String riskName;
    private String riskTypeName;
    /**
     * isSelected is public and is also reached through isSelected() and setSelected(). A direct
     * field write and a setter call change the same state, and the flag starts false on every new
     * instance.
     */
    public boolean isSelected = false;
    /**
     * The no-argument constructor leaves every field at its default: null for objects, 0 for
     * hierarchy and false for isSelected.
     */
    public SafeRiskLib4Aqjd() {

    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getEmergencyMeasures() {
        return emergencyMeasures;
    }

    public void setEmergencyMeasures(String emergencyMeasures) {
        this.emergencyMeasures = emergencyMeasures;
    }

    public String getPreventiveMeasures() {
        return preventiveMeasures;
    }

    public void setPreventiveMeasures(String preventiveMeasures) {
        this.preventiveMeasures = preventiveMeasures;
    }

    public String getProblemPoint() {
        return problemPoint;
    }

    public void setProblemPoint(String problemPoint) {
        this.problemPoint = problemPoint;
    }

    public String getRiskConsequenceNames() {
        return riskConsequenceNames;
    }

    public void setRiskConsequenceNames(String riskConsequenceNames) {
        this.riskConsequenceNames = riskConsequenceNames;
    }

    public Integer getRiskId() {
        return riskId;
    }

    public void setRiskId(Integer riskId) {
        this.riskId = riskId;
    }

    public Integer getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(Integer riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    public String getRiskTypeName() {
        return riskTypeName;
    }

    public void setRiskTypeName(String riskTypeName) {
        this.riskTypeName = riskTypeName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
