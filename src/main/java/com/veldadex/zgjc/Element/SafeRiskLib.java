/*
 * Describes one entry of a safety risk library: its id, name, category, level, consequence names,
 * measures, problem point and a selection flag. Values are only stored and returned; riskId and
 * riskLevel are nullable Integer while hierarchy is an int that defaults to 0. isSelected is
 * public and starts false, so it can be toggled directly or through setSelected.
 */
package com.veldadex.zgjc.Element;

public class SafeRiskLib {
    /**
     * Boxed so an unset id or level is null; unboxing either into an int throws
     * NullPointerException.
     */
    private Integer riskId;  //风险id
    private String riskName; // 风险名称
    private String riskTypeName;//风险清单分类
    private int hierarchy;//层级
    private String departmentId;
    private Integer riskLevel;  //风险等级
    /**
     * One joined string; the class never splits it back into names.
     */
    private String riskConsequenceNames;//风险后果名称（拼接的字符串）
    private String emergencyMeasures;//风险应对措施
    private String preventiveMeasures;//风险预防措施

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

    /**
     * Declared after its accessors; declaration order does not matter to them, and it starts null.
     */
    private String problemPoint;//问题风险点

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

    /**
     * Under JavaBeans naming these accessors expose a boolean property named selected over the
     * isSelected field.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected = false;//是否添加
}
