/*
 * Holds one checked problem as a flat record and tells the tree-view library which row layout
 * draws it. Every field is public and also has a getter and setter, so code may use either route
 * and both touch the same value. No method validates, converts or links fields; names, ids, times
 * and flags stay exactly as the last writer set them, and none is derived from another.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * Implementing LayoutItemType lets an instance be the content of a RecyclerTreeView node; the
 * library reads getLayoutId from that content to decide which item layout and binder draw the row.
 */
public class ProblemPoint implements LayoutItemType{
    /**
     * int fields start at 0 and String fields at null until set, so an object never filled reports
     * id 0, type 0 and source 0; callers cannot tell an unset value from a real 0.
     */
    public int id;
    public String title;
    public String remark;
    public String responsibilityUnit;//责任单位
    public String responsibilityDepartmentNames;//责任部门
    /**
     * Every new object starts unselected; only setSelected or a direct write to the field changes
     * it.
     */
    public boolean isSelected = false;
    /**
     * Times and dates are kept as plain Strings with no parsing or format check, so comparing two
     * of them compares text rather than dates.
     */
    public String submitTime;//问题提出时间
    public String checkTime;//检查时间

    public String seriousValue;//重要程度
    public int type;//问题类别
    public String solution;//整改措施
    public String professionSystem;//专业、系统
    public String personName;//检查人员
    public String completeDate;//整改时限

    public int source;//检查来源

    /**
     * Returns the same item_unit layout for every instance, whatever its field values, so all
     * ProblemPoint nodes in a tree share one row layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }
    /**
     * The name is plural but the ids sit in one String, as with the other Ids fields; this class
     * never splits or parses it, so the separator is whatever the caller put in.
     */
    public String riskTypeIds;//隐患类型id
    public String safetyPrecautions;//事项id
    public int hierarchy;//层级
    public String matchDepartmentNames;//层级匹配负责人、
    public String responsibilityDepartmentIds;
    public String responsibilityUnitIds;
    /**
     * Stored on its own and not built from responsibilityUnit, responsibilityDepartmentNames or
     * any other field, so updating those leaves this combined value unchanged until it is set
     * again.
     */
    public String responsibilityAllName;//责任单位、部门、人 整合
    public String idCard;
    /**
     * The default 0 matches neither listed value, so an object that never went through setStatus
     * reports neither new nor modified.
     */
    public int status;//新增时的状态(1.新增、2.修改)
    public int responsibilityId;//责任管控配置id
    public int safetyPerilLibId;//检查人员风险库id
    public String riskTypeNames;//隐患类型名称
    public String departmentId;//责任部门
    public String professionSystemIds;//专业系统id
    public int responsibilityStatus;//责任状态（已关联、未关联）

    public int getResponsibilityStatus() {
        return responsibilityStatus;
    }

    public void setResponsibilityStatus(int responsibilityStatus) {
        this.responsibilityStatus = responsibilityStatus;
    }

    public String getProfessionSystemIds() {
        return professionSystemIds;
    }

    public void setProfessionSystemIds(String professionSystemIds) {
        this.professionSystemIds = professionSystemIds;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getResponsibilityAllName() {
        return responsibilityAllName;
    }

    public void setResponsibilityAllName(String responsibilityAllName) {
        this.responsibilityAllName = responsibilityAllName;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponsibilityDepartmentIds() {
        return responsibilityDepartmentIds;
    }

    public void setResponsibilityDepartmentIds(String responsibilityDepartmentIds) {
        this.responsibilityDepartmentIds = responsibilityDepartmentIds;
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

    /**
     * Declared after earlier accessors; field order does not matter in Java, and these three start
     * null like the other String fields.
     */
    public String superviseIdCard;//督导派身份证号
    public String content;//检查内容
    public String supervisePerson;//督导派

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

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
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

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getSafetyPrecautions() {
        return safetyPrecautions;
    }

    public void setSafetyPrecautions(String safetyPrecautions) {
        this.safetyPrecautions = safetyPrecautions;
    }

    public String getRiskTypeIds() {
        return riskTypeIds;
    }

    public void setRiskTypeIds(String riskTypeIds) {
        this.riskTypeIds = riskTypeIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getProfessionSystem() {
        return professionSystem;
    }

    public void setProfessionSystem(String professionSystem) {
        this.professionSystem = professionSystem;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(String seriousValue) {
        this.seriousValue = seriousValue;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * Under JavaBeans naming this getter and setSelected expose a boolean property called
     * selected, while the field itself is named isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter is named selected, so the bare isSelected on the left already means the field
     * and no this qualifier is needed.
     */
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
}
