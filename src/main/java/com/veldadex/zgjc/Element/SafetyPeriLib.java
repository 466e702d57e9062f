/*
 * Represents one safety-hazard record card as a node that a tree-style RecyclerView library can
 * render, by implementing LayoutItemType and returning a fixed layout resource. Its fields are
 * public and are also wrapped by getters and setters, so code may read or write either way and
 * both paths see the same value. Apart from the selection flag used when picking cards and
 * getLayoutId, the class only stores values and does no validation, parsing or date handling.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * 安全隐患记录卡对象（人）
 */
public class SafetyPeriLib implements LayoutItemType {
    /**
     * Adapter code can bind these public fields directly. The setters below add no checks, so
     * direct assignment and a setter call have the same effect.
     */
    public int id;
    public String title;//安全隐患记录卡标题名称
    public int responsibilityId;//安全隐患责任人Id
    /**
     * Only one responsibilityStatus value is stored per card object; the class keeps no per-person
     * table of statuses.
     */
    public int responsibilityStatus;//安全隐患当前登录人的责任状态
    public String responsibilityUnit;//整改责任单位（路局专业或车间专业）;
    /**
     * The Names and Ids string pairs, here and for departments, risk types and profession systems,
     * are stored independently. Changing one does not update its partner, so an editor must set
     * both to keep them aligned.
     */
    public String responsibilityUnitIds;//整改责任单位(编辑的时候使用)
    public String responsibilityDepartmentNames;//整改责任部门名称(路局)
    public String responsibilityDepartmentIds;//整改责任部门Ids(编辑的时候使用)
    public String responsibilityAllName;//整改责任人（全称）
    /**
     * Dates are kept as strings exactly as received, so sorting or comparing them needs parsing
     * outside this class.
     */
    public String submitTime;//提交日期
    public String completeDate;//整改截止日期
    public String checkTime;//检查日期
    public int safetyPerilLibId;//隐患库Id
    public String riskTypeIds;//风险类型Ids
    public String riskTypeNames;//风险类型名称
    public String content;//检查内容
    public String personName;//检查人员姓名
    public String idCard;//身份证号
    public String seriousValue;//风险评价值
    /**
     * An int defaults to 0, which is none of the listed check types, so a card whose type was
     * never set reads as 0.
     */
    public int type;//检查类型(1：定期检查，2:其它检查，3:专项检查)
    public String solution;//整改措施
    /**
     * Because an int defaults to 0, and 0 here means the bureau-level card, an object whose
     * hierarchy was never set reads as a bureau-level card.
     */
    public int hierarchy;//记录卡类型（此字段为后台获取）(0：局级记录卡，1:车间记录卡，2:车组记录卡，3：班组记录卡)
    public String remark;//备注
    public String safetyPrecautions;//安全预（措）施
    public String professionSystem;//专业系统（路局）
    public String professionSystemIds;//专业系统Ids(编辑的时候使用)（路局）
    public String matchDepartmentNames;//对口部门（路局）
    public String departmentId;//部门Id
    public String supervisePerson;//监督人名字
    public String superviseIdCard;//监督人身份证号码
    /**
     * As with hierarchy, 0 is a listed value (imported), so an unset source is indistinguishable
     * from an imported card.
     */
    public int source;//来源(0：导入，1:记录卡添加)
    /**
     * A status that was never set reads as 0, which is outside the listed 1 to 3.
     */
    public int status;//状态(1：待提交，2:待审核，3:已提交（不可编辑）)

    //用于记录卡选择时使用
    public boolean isSelected = false;

    /**
     * Java keeps fields and methods in separate namespaces, so this method can share the name
     * isSelected with the field.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResponsibilityUnit() {
        return responsibilityUnit;
    }

    public void setResponsibilityUnit(String responsibilityUnit) {
        this.responsibilityUnit = responsibilityUnit;
    }

    public String getResponsibilityDepartmentNames() {
        return responsibilityDepartmentNames;
    }

    public void setResponsibilityDepartmentNames(String responsibilityDepartmentNames) {
        this.responsibilityDepartmentNames = responsibilityDepartmentNames;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(String seriousValue) {
        this.seriousValue = seriousValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getProfessionSystem() {
        return professionSystem;
    }

    public void setProfessionSystem(String professionSystem) {
        this.professionSystem = professionSystem;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRiskTypeIds() {
        return riskTypeIds;
    }

    public void setRiskTypeIds(String riskTypeIds) {
        this.riskTypeIds = riskTypeIds;
    }

    public String getSafetyPrecautions() {
        return safetyPrecautions;
    }

    public void setSafetyPrecautions(String safetyPrecautions) {
        this.safetyPrecautions = safetyPrecautions;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getMatchDepartmentNames() {
        return matchDepartmentNames;
    }

    public void setMatchDepartmentNames(String matchDepartmentNames) {
        this.matchDepartmentNames = matchDepartmentNames;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResponsibilityId() {
        return responsibilityId;
    }

    public void setResponsibilityId(int responsibilityId) {
        this.responsibilityId = responsibilityId;
    }

    public int getSafetyPerilLibId() {
        return safetyPerilLibId;
    }

    public void setSafetyPerilLibId(int safetyPerilLibId) {
        this.safetyPerilLibId = safetyPerilLibId;
    }

    public String getSuperviseIdCard() {
        return superviseIdCard;
    }

    public void setSuperviseIdCard(String superviseIdCard) {
        this.superviseIdCard = superviseIdCard;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSupervisePerson() {
        return supervisePerson;
    }

    public void setSupervisePerson(String supervisePerson) {
        this.supervisePerson = supervisePerson;
    }

    public String getResponsibilityDepartmentIds() {
        return responsibilityDepartmentIds;
    }

    public void setResponsibilityDepartmentIds(String responsibilityDepartmentIds) {
        this.responsibilityDepartmentIds = responsibilityDepartmentIds;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getRiskTypeNames() {
        return riskTypeNames;
    }

    public void setRiskTypeNames(String riskTypeNames) {
        this.riskTypeNames = riskTypeNames;
    }

    public String getResponsibilityUnitIds() {
        return responsibilityUnitIds;
    }

    public void setResponsibilityUnitIds(String responsibilityUnitIds) {
        this.responsibilityUnitIds = responsibilityUnitIds;
    }

    public String getResponsibilityAllName() {
        return responsibilityAllName;
    }

    public void setResponsibilityAllName(String responsibilityAllName) {
        this.responsibilityAllName = responsibilityAllName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getProfessionSystemIds() {
        return professionSystemIds;
    }

    public void setProfessionSystemIds(String professionSystemIds) {
        this.professionSystemIds = professionSystemIds;
    }

    public int getResponsibilityStatus() {
        return responsibilityStatus;
    }

    public void setResponsibilityStatus(int responsibilityStatus) {
        this.responsibilityStatus = responsibilityStatus;
    }

    /**
     * Every instance returns R.layout.item_unit, so the tree view inflates the same row layout for
     * all cards, whatever their type, hierarchy or status.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }
}
