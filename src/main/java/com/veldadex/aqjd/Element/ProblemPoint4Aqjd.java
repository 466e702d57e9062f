/*
 * Holds one record as public fields with matching getters and setters, and acts as a node type for
 * the RecyclerView tree view library by implementing LayoutItemType. The library picks each item's
 * layout through getLayoutId, which here returns the same layout resource for every instance
 * whatever its hierarchy, type or status. Numeric fields are primitive int, so an unset value
 * reads 0 and cannot be told apart from a real 0. The isSelected flag starts false and is kept on
 * the item itself, so a selection lasts only as long as this object does.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.aqjd.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class ProblemPoint4Aqjd implements LayoutItemType {

    /**
     * Every field is public and also has an accessor; writes through either path land in the same
     * field.
     */
    public int id;
    public String remark; //备注
    public String responsibilityUnit; //责任单位
    public String responsibilityDepartmentNames; //责任部门
    /**
     * submitTime, checkTime and completeDate are strings; nothing here parses them or checks their
     * order.
     */
    public String submitTime; //提交时间
    public String checkTime; //抽查日期
    /**
     * A String here, while ProblemBase4Aqjd stores a value of the same name as Double, so moving
     * data between the two needs a conversion.
     */
    public String seriousValue; //重要程度
    public int type; //检查类型
    public String solution; //整改措施
    public String professionSystem; //专业体系
    /**
     * personName and idCard, like supervisePerson and superviseIdCard, are separate strings, so a
     * name is never checked against its idcard.
     */
    public String personName; //检查人
    public String completeDate; //整改完成日期
    public String title; //检查标准
    /**
     * Id-list fields such as riskTypeIds, responsibilityDepartmentIds, responsibilityUnitIds and
     * professionSystemIds each hold all their ids in one String; nothing here splits them or
     * checks that they line up with the matching names field.
     */
    public String riskTypeIds; //作业活动和设施id
    public String safetyPrecautions; //安全防控措施
    /**
     * Defaults to 0; getLayoutId does not read it, so depth does not change the layout chosen.
     */
    public int hierarchy; //层级
    public String matchDepartmentNames; //关联部门
    public String idCard; //用户idcard
    public int status; //状态
    /**
     * responsibilityId and safetyPerilLibId read 0 when unset, so a real id of 0 cannot be told
     * apart from a missing one.
     */
    public int responsibilityId; //落实责任id
    public int safetyPerilLibId; //安全风险id
    public String superviseIdCard; //监督人idcard
    public String content; //检查内容
    public String supervisePerson; //监督人
    public String responsibilityDepartmentIds; //责任部门id
    /**
     * Reads 0 until set, the same as a real source value of 0.
     */
    public int source; //来源
    public String riskTypeNames; //作业活动和设施
    public String responsibilityUnitIds; //责任单位id
    /**
     * Holds all the upper unit names in one String; no splitting happens here.
     */
    public String responsibilityAllName; //上传人单位的所有上层单位名
    public String departmentId; //部门id
    public String professionSystemIds; //专业体系id
    /**
     * status and responsibilityStatus are separate ints, and neither setter updates the other.
     */
    public int responsibilityStatus; //落实责任状态
    /**
     * Defaults to false, so items start unselected; isSelected() and setSelected read and write
     * this same public field.
     */
    public boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns 0 for an item whose id was never set.
     */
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
     * Required by LayoutItemType; returns a constant, so every instance uses the item_unit_aqjd
     * layout resource, and changing it here changes the layout for all nodes of this class.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_unit_aqjd;
    }
}
