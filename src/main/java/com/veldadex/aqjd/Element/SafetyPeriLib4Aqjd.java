/*
 * Holds one peril-library entry as plain mutable state and lets it appear as a row in the tree
 * list library, because the class implements LayoutItemType and returns one fixed layout resource.
 * Every field is public and also has a matching getter and setter, so callers may read or write
 * either way with the same effect. No setter checks or converts its value. The selection flag is
 * the only field given a starting value, false. The int fields begin at 0 and the String fields at
 * null until something fills them.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.aqjd.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * Each instance is one tree row. The tree view library asks getLayoutId for the row layout, and
 * the answer is the same for every instance whatever its hierarchy or type.
 */
public class SafetyPeriLib4Aqjd implements LayoutItemType {
    /**
     * A primitive int, so a record that never had an id set reads back as 0, not null, and that
     * cannot be told apart from a real id of 0.
     */
    public int id;


    /**
     * Stored and returned exactly as given, and no method here branches on it, so any meaning of
     * its levels belongs to the callers that set it.
     */
    public int hierarchy;
    public int type;
    public int status;
    public int source;
    public int responsibilityId;
    /**
     * Public and also wrapped by isSelected() and setSelected(). Java lets a field and a method
     * share a name, and both routes touch this same boolean.
     */
    public boolean isSelected = false;
    /**
     * A separate number from id. The class keeps no link between the two, so setting one never
     * changes the other.
     */
    public int safetyPerilLibId;
    public String departmentId;
    public String idCard;
    public String content;
    public String title;
    public String safetyPrecautions;
    /**
     * Held as one String even though the name is plural. This class never splits or checks it, so
     * any list format comes from whoever fills it, and the same holds for the other Ids fields.
     */
    public String riskTypeIds;
    public String professionSystemIds;
    /**
     * A String here, unlike the Double used for seriousValue in the risk library record, so
     * copying a value between the two types needs an explicit conversion that also handles null
     * and non-numeric text.
     */
    public String seriousValue;
    /**
     * Dates and times in this class are plain Strings that are never parsed or compared here, so
     * their format is whatever the caller stored.
     */
    public String completeDate;
    public String checkTime;
    public String remark;
    public String professionSystem;
    public String solution;
    public String matchDepartmentNames;
    public String personName;
    public String submitTime;
    public String responsibilityUnit;
    public String responsibilityDepartmentNames;
    public String superviseIdCard;
    public String responsibilityDepartmentIds;
    public String responsibilityUnitIds;
    public String responsibilityAllName;
    public String riskTypeNames;
    public String supervisePerson;
    /**
     * Kept apart from status, and both are primitives, so neither getter can return null and an
     * unset value reads as 0.
     */
    public int responsibilityStatus;


    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only changes the flag and notifies nothing, so a list already on screen must be refreshed by
     * the caller before the change shows.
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

    @Override
    public int getLayoutId() {
        // The tree view library calls this to pick the row layout. No field affects the choice, so
        // changing the resource here changes how every peril row is drawn.
        return R.layout.item_unit_aqjd;
    }
}
