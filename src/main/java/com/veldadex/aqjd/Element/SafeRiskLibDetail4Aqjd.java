/*
 * Holds the detailed view of one safety risk library entry. It has the descriptive fields of
 * SafeRiskLib4Aqjd plus a control department and position, a related problem text, and three pairs
 * of check-plan counters, one pair each for Duan, Chejian and Ju. Each pair keeps a planned number
 * and a completed number. The class only stores these counters and computes no progress from them.
 * All members are plain getters and setters without validation.
 */
package com.veldadex.aqjd.Element;

/**
 * 安全风险库实体类
 */
@SuppressWarnings("unused")
public class SafeRiskLibDetail4Aqjd {
    /**
     * The counters are ints, so an unset pair reads 0 and 0, and nothing stops the completed count
     * from exceeding the planned count or going negative. A caller that divides completed by
     * planned to get a rate has to handle a planned value of 0 itself.
     */
    private int checkPlanDuanNumber;
    private int checkPlanDuanCompleteNumber;
    private int checkPlanChejianCompleteNumber;
    private int checkPlanChejianNumber;

    private int checkPlanJuCompleteNumber;
    private int checkPlanJuNumber;
    private String controlDepartment;
    private String controlPosition;
    private String departmentId;
    private String emergencyMeasures;
    private int hierarchy;
    private String preventiveMeasures;
    private String problemPoint;
    private String riskConsequenceNames;
    /**
     * Unlike SafeRiskLib4Aqjd, riskId and riskLevel are primitive ints here, so a missing value
     * reads 0 instead of null. Copying an Integer from that class into these fields therefore
     * needs a null check first.
     */
    private int riskId;
    private int riskLevel;
    /**
     * riskLibProblems is a single String rather than a collection, and the class does no splitting
     * of its contents.
     */
    private String riskLibProblems;
    private String riskName;
    private String riskTypeName;

    /**
     * Getters and setters are interleaved rather than kept in field order, so the Duan setters
     * appear after the Chejian accessors. Even so, each method reads or writes exactly the field
     * it is named after.
     */
    public int getCheckPlanDuanNumber() {
        return checkPlanDuanNumber;
    }

    public int getCheckPlanDuanCompleteNumber() {
        return checkPlanDuanCompleteNumber;
    }

    public int getCheckPlanChejianCompleteNumber() {
        return checkPlanChejianCompleteNumber;
    }

    public void setCheckPlanChejianCompleteNumber(int checkPlanChejianCompleteNumber) {
        this.checkPlanChejianCompleteNumber = checkPlanChejianCompleteNumber;
    }

    public int getCheckPlanChejianNumber() {
        return checkPlanChejianNumber;
    }

    public void setCheckPlanChejianNumber(int checkPlanChejianNumber) {
        this.checkPlanChejianNumber = checkPlanChejianNumber;
    }

    public void setCheckPlanDuanCompleteNumber(int checkPlanDuanCompleteNumber) {
        this.checkPlanDuanCompleteNumber = checkPlanDuanCompleteNumber;
    }

    public void setCheckPlanDuanNumber(int checkPlanDuanNumber) {
        this.checkPlanDuanNumber = checkPlanDuanNumber;
    }

    public int getCheckPlanJuCompleteNumber() {
        return checkPlanJuCompleteNumber;
    }

    public void setCheckPlanJuCompleteNumber(int checkPlanJuCompleteNumber) {
        this.checkPlanJuCompleteNumber = checkPlanJuCompleteNumber;
    }

    public int getCheckPlanJuNumber() {
        return checkPlanJuNumber;
    }

    public void setCheckPlanJuNumber(int checkPlanJuNumber) {
        this.checkPlanJuNumber = checkPlanJuNumber;
    }

    public String getControlDepartment() {
        return controlDepartment;
    }

    public void setControlDepartment(String controlDepartment) {
        this.controlDepartment = controlDepartment;
    }

    public String getControlPosition() {
        return controlPosition;
    }

    public void setControlPosition(String controlPosition) {
        this.controlPosition = controlPosition;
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

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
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

    public int getRiskId() {
        return riskId;
    }

    public void setRiskId(int riskId) {
        this.riskId = riskId;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getRiskLibProblems() {
        return riskLibProblems;
    }

    public void setRiskLibProblems(String riskLibProblems) {
        this.riskLibProblems = riskLibProblems;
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
}
