/*
 * Carries one risk-library entry in private fields that are reached through getters and setters;
 * only the selection flag is also public. The numeric fields are boxed Integer or Double, so an
 * unset one reads back as null, and unboxing it into an int or double throws NullPointerException.
 * Callers must therefore check for null before arithmetic or comparisons. Unlike the peril record,
 * this class does not implement LayoutItemType, so it cannot be placed in the tree list as it
 * stands. Plural Ids and Names fields are single Strings that no method here splits.
 */
package com.veldadex.aqjd.Element;

/**
 * A bean with no constructor beyond the default one, so every field except isSelected starts as
 * null and has to be filled through its setter.
 */
public class SafetyRiskLib4Aqjd {

    /**
     * Integer rather than int, so a record built without an id returns null from getId instead of
     * 0.
     */
    private Integer id;
    private Integer status;
    private String departmentId;
    /**
     * Boxed like status, so comparing it with == against another Integer compares references
     * rather than numbers for values outside the small cached range; use equals or unbox after a
     * null check.
     */
    private Integer hierarchy;
    //风险等级
    private Integer riskLevelId;
    //风险名称
    private String riskName;
    //风险描述
    private String riskDescription;
    //防范措施
    private String preventionMeasure;
    //应急措施
    private String emergencyMeasure;
    //检查措施
    private String checkMeasure;

    //负责领导
    private String responsibleLeader;
    /**
     * Stored apart from the leader's name, and setting one does not update the other, so both must
     * be set together for them to stay consistent.
     */
    private String responsibleLeaderIdCard;
    //管控部门
    private String controlDepartmentIds;
    /**
     * The names and the position sit beside controlDepartmentIds with no link enforced, and
     * nothing here checks that the ids and the names line up.
     */
    private String controlDepartmentNames;
    private String controlDepartmentPosition;

    //落实部门
    private String matchDepartmentIds;
    /**
     * Paired with matchDepartmentIds in the same loose way as the control department fields: three
     * independent Strings, none validated.
     */
    private String matchDepartmentNames;
    private String matchDepartmentPosition;
    /**
     * A Double, while the peril record keeps seriousValue as a String. Converting between them
     * must handle null here and text that is not a number there.
     */
    private Double seriousValue;
    /**
     * These three flags are Integers, not booleans, so getIsPassengerTrain and the others return
     * whatever number was stored, or null. No method here maps them to true or false.
     */
    private Integer isPassengerTrain;
    private Integer isHightRailway;
    private Integer isImportant;
    private String remark;
    //风险类型
    private String riskTypeIds;
    /**
     * The names travel beside riskTypeIds with nothing tying them together, so updating only one
     * leaves the pair out of step.
     */
    private String riskTypeNames;
    //后果
    private String riskConsequenceIds;
    /**
     * Same id and name pairing as the risk type fields, kept as two free Strings.
     */
    private String riskConsequenceNames;
    /**
     * One Integer id with its name beside it, unlike the plural type and consequence fields, which
     * are Strings.
     */
    private Integer riskBigTypeId;
    private String riskBigTypeName;
    //添加人
    private String personName;
    private String idCard;
    private String submitTime;
    //专业系统
    private String professionSystemIds;
    private String professionSystem;
    /**
     * The only public field and the only field with a starting value. It is primitive, so
     * isSelected() can never return null.
     */
    public boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only writes the flag. It does not touch any other field and notifies nothing.
     */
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

    /**
     * May return null, because nothing assigns a default to the field.
     */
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
