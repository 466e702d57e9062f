/*
 * Holds one risk-library ledger row as a plain mutable bean. It carries the risk's identity and
 * naming, who controls it, its level and measures, and six counters of check plans at three
 * organisational tiers. Every field is private and is reached only through its getter and setter
 * pair, which store and return values unchanged with no validation or derived logic. Numeric
 * fields are primitive int, so any field that is never set reads as 0 rather than null.
 */
package com.veldadex.zgjc.Element;

/**
 * 风险库底账对象
 */
public class SafeRiskLibDetail {

    /**
     * An int id is 0 on a new instance, so this class alone cannot tell a real id of 0 from an id
     * that was never set.
     */
    private int riskId;//风险id
    private String riskName;//风险名称
    private String problemPoint;//风险发现点
    private String controlDepartment;//接口单位（风险控制部门名称）
    private String controlPosition;//接口工种（风险控制岗位名称）
    private String riskTypeName;//风险类型名称
    /**
     * Nothing here enforces the 1 to 4 range. An instance built without calling setRiskLevel holds
     * 0, which matches none of the listed colours.
     */
    private int riskLevel;//风险等级（1:低风险（蓝色），2:一般风险（黄色），3:较大风险（橙色），4:重大风险（红色））
    private String riskConsequenceNames;//风险后果名称
    private int hierarchy;//层级
    /**
     * The measure texts and riskLibProblems are each a single string, and this class never splits
     * or trims them.
     */
    private String preventiveMeasures;//预防措施/直接管控措施
    private String emergencyMeasures;//应急措施/教育误导措施
    private String riskLibProblems;//风险库问题措施
    /**
     * departmentId is a String while riskId is an int, so code that compares or joins ids must
     * convert between the two types.
     */
    private String departmentId;//部门Id
    /**
     * Each tier pairs a total with a reported count, for example checkPlanDuanNumber with
     * checkPlanDuanCompleteNumber. The setters accept any int, so a reported count above its
     * total, or a negative count, is stored as given.
     */
    private int checkPlanDuanNumber;//排查方案条数
    private int checkPlanDuanCompleteNumber;//排查方案报备条数
    private int checkPlanChejianNumber;//车间排查方案条数
    private int checkPlanChejianCompleteNumber;//车间排查方案报备条数
    /**
     * For the bureau tier the reported counter is declared before its total, the reverse of the
     * other two pairs; declaration order has no effect on behaviour.
     */
    private int checkPlanJuCompleteNumber;//局排查方案报备条数
    private int checkPlanJuNumber;//局排查方案条数


    /**
     * The accessors below are grouped loosely by field rather than in declaration order. Each
     * getter or setter touches exactly one field.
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
