/*
 * Models one entry of the risk library as a bean whose numeric fields are boxed Integer and
 * Double, so each can be null as well as hold a number, unlike the primitive fields of the ledger
 * detail class. Private fields are reached through getters and setters that store and return
 * values unchanged, and only isSelected is also public. Several facts come as an Ids string paired
 * with a names string, plus position strings that combine an ID card number, department and post
 * in one text. The class keeps these side by side and never splits or joins them.
 */
package com.veldadex.zgjc.Element;

/**
 * 风险库
 */
public class SafetyRiskLib {
    /**
     * Because id is an Integer, it is null until set, and assigning getId() to an int unboxes it
     * and throws NullPointerException when it is null.
     */
    private Integer id;//风险Id
    /**
     * A null hierarchy means the level was not set, which stays distinct from 0, the division
     * level.
     */
    private Integer hierarchy;//层级（0：处级,1:车间级,2:班组级）
    /**
     * Values outside 1 to 4, and null, are stored without complaint.
     */
    private Integer riskLevelId;//风险级别（1:低风险（蓝色），2:一般风险（黄色），3:较大风险（橙色），4:重大风险（红色））
    private String professionSystemIds;//专业系统Ids(编辑的时候使用)
    private String professionSystem;//专业系统
    /**
     * submitTime is text as received, and this class does no date parsing or comparison.
     */
    private String submitTime;//提交时间
    private String riskName;//风险名称
    private String riskDescription;//风险描述
    private String preventionMeasure;//预防措施
    private String emergencyMeasure;//应急措施
    private String checkMeasure;//检查措施
    /**
     * responsibleLeader combines the ID card number and name, while responsibleLeaderIdCard holds
     * the number alone. They are set separately, so updating one leaves the other unchanged.
     */
    private String responsibleLeader;//责任领导（身份证号+姓名）
    private String responsibleLeaderIdCard;//责任领导（身份证号）
    /**
     * The Ids, Names and Position fields describe the same control assignment in three forms, and
     * the class keeps no link that would keep them consistent.
     */
    private String controlDepartmentIds;//风险控制部门Ids（人+部门）
    private String controlDepartmentNames;//风险控制部门名称
    private String controlDepartmentPosition;//风险控制岗位(身份证号+部门+岗位)
    private String remark;//备注
    private String riskTypeIds;//风险类型Ids
    private String riskTypeNames;//风险类型名称
    private String riskConsequenceIds;//风险后果Ids
    private String riskConsequenceNames;//风险后果名称
    /**
     * The match-department Ids, names and position strings follow the same pattern as the
     * control-department trio and are likewise independent of each other.
     */
    private String matchDepartmentIds;//对口部门Ids
    private String matchDepartmentNames;//对口部门
    private String matchDepartmentPosition;//对口部门岗位职责(身份证号+部门+岗位)
    /**
     * These three flags are Integer rather than boolean, so a caller testing them must handle null
     * and choose which numbers count as true; this class defines no such mapping.
     */
    private Integer isImportant;//是否关键安全风险
    private Integer isHightRailway;//是否高铁
    private Integer isPassengerTrain;//是否动车风险
    private Integer riskBigTypeId;//风险大类型Id
    private String riskBigTypeName;//风险大类型名称
    private String departmentId;//部门Id
    /**
     * The setter accepts any Integer, so nothing here stops a status from moving back from 3 to a
     * lower stage.
     */
    private Integer status;//状态(1:待编辑，2:待审核,3:已导入)
    private String personName;//编辑人
    private String idCard;//编辑人身份证号
    /**
     * seriousValue is a Double here but a String in the hazard record card, so copying it between
     * the two needs conversion. Unboxing a null Double into a double throws NullPointerException.
     */
    private Double seriousValue;//风险评价值

    //用于风险库选择使用
    public boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(Integer hierarchy) {
        this.hierarchy = hierarchy;
    }

    public Integer getRiskLevelId() {
        return riskLevelId;
    }

    public void setRiskLevelId(Integer riskLevelId) {
        this.riskLevelId = riskLevelId;
    }

    public String getProfessionSystemIds() {
        return professionSystemIds;
    }

    public void setProfessionSystemIds(String professionSystemIds) {
        this.professionSystemIds = professionSystemIds;
    }

    public String getProfessionSystem() {
        return professionSystem;
    }

    public void setProfessionSystem(String professionSystem) {
        this.professionSystem = professionSystem;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    public String getRiskDescription() {
        return riskDescription;
    }

    public void setRiskDescription(String riskDescription) {
        this.riskDescription = riskDescription;
    }

    public String getPreventionMeasure() {
        return preventionMeasure;
    }

    public void setPreventionMeasure(String preventionMeasure) {
        this.preventionMeasure = preventionMeasure;
    }

    public String getEmergencyMeasure() {
        return emergencyMeasure;
    }

    public void setEmergencyMeasure(String emergencyMeasure) {
        this.emergencyMeasure = emergencyMeasure;
    }

    public String getCheckMeasure() {
        return checkMeasure;
    }

    public void setCheckMeasure(String checkMeasure) {
        this.checkMeasure = checkMeasure;
    }

    public String getResponsibleLeader() {
        return responsibleLeader;
    }

    public void setResponsibleLeader(String responsibleLeader) {
        this.responsibleLeader = responsibleLeader;
    }

    public String getResponsibleLeaderIdCard() {
        return responsibleLeaderIdCard;
    }

    public void setResponsibleLeaderIdCard(String responsibleLeaderIdCard) {
        this.responsibleLeaderIdCard = responsibleLeaderIdCard;
    }

    public String getControlDepartmentIds() {
        return controlDepartmentIds;
    }

    public void setControlDepartmentIds(String controlDepartmentIds) {
        this.controlDepartmentIds = controlDepartmentIds;
    }

    public String getControlDepartmentNames() {
        return controlDepartmentNames;
    }

    public void setControlDepartmentNames(String controlDepartmentNames) {
        this.controlDepartmentNames = controlDepartmentNames;
    }

    public String getControlDepartmentPosition() {
        return controlDepartmentPosition;
    }

    public void setControlDepartmentPosition(String controlDepartmentPosition) {
        this.controlDepartmentPosition = controlDepartmentPosition;
    }

    public String getMatchDepartmentIds() {
        return matchDepartmentIds;
    }

    public void setMatchDepartmentIds(String matchDepartmentIds) {
        this.matchDepartmentIds = matchDepartmentIds;
    }

    public String getMatchDepartmentNames() {
        return matchDepartmentNames;
    }

    public void setMatchDepartmentNames(String matchDepartmentNames) {
        this.matchDepartmentNames = matchDepartmentNames;
    }

    public String getMatchDepartmentPosition() {
        return matchDepartmentPosition;
    }

    public void setMatchDepartmentPosition(String matchDepartmentPosition) {
        this.matchDepartmentPosition = matchDepartmentPosition;
    }

    public Double getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(Double seriousValue) {
        this.seriousValue = seriousValue;
    }

    public Integer getIsPassengerTrain() {
        return isPassengerTrain;
    }

    public void setIsPassengerTrain(Integer isPassengerTrain) {
        this.isPassengerTrain = isPassengerTrain;
    }

    public Integer getIsHightRailway() {
        return isHightRailway;
    }

    public void setIsHightRailway(Integer isHightRailway) {
        this.isHightRailway = isHightRailway;
    }

    public Integer getIsImportant() {
        return isImportant;
    }

    public void setIsImportant(Integer isImportant) {
        this.isImportant = isImportant;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRiskTypeIds() {
        return riskTypeIds;
    }

    public void setRiskTypeIds(String riskTypeIds) {
        this.riskTypeIds = riskTypeIds;
    }

    public String getRiskTypeNames() {
        return riskTypeNames;
    }

    public void setRiskTypeNames(String riskTypeNames) {
        this.riskTypeNames = riskTypeNames;
    }

    public String getRiskConsequenceIds() {
        return riskConsequenceIds;
    }

    public void setRiskConsequenceIds(String riskConsequenceIds) {
        this.riskConsequenceIds = riskConsequenceIds;
    }

    public String getRiskConsequenceNames() {
        return riskConsequenceNames;
    }

    public void setRiskConsequenceNames(String riskConsequenceNames) {
        this.riskConsequenceNames = riskConsequenceNames;
    }

    public Integer getRiskBigTypeId() {
        return riskBigTypeId;
    }

    public void setRiskBigTypeId(Integer riskBigTypeId) {
        this.riskBigTypeId = riskBigTypeId;
    }

    public String getRiskBigTypeName() {
        return riskBigTypeName;
    }

    public void setRiskBigTypeName(String riskBigTypeName) {
        this.riskBigTypeName = riskBigTypeName;
    }
}
