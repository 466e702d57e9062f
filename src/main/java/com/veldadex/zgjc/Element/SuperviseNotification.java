/*
 * Holds one supervision notification record as public fields and accessors, with the same fields
 * as the command record. id, status and number are only readable through getters.
 * revocationPerson, revocationReason and uuid are only writable through setters. rectifyDays has
 * two setters, so a caller can store a null count through the Integer one. All number fields are
 * boxed and start as null.
 */
package com.veldadex.zgjc.Element;

public class SuperviseNotification {
    public Integer id;
    public String checkPersonNames;
    public String allName;
    public String submitTime;
    public Integer status;
    public String problemDescription;
    /**
     * Boxed, so it stays null until one of the two setters or a direct write assigns it.
     */
    public Integer rectifyDays;
    public String rectifyOpinions;
    public String fileName;
    public String checkDepartmentNames;
    public String profession;
    public String year;
    public String checkProblemIds;
    public String revocationPerson;
    public String revocationReason;
    public Integer number;
    public String departmentId;
    public String uuid;

    public Integer getId() {
        return id;
    }

    public String getCheckPersonNames() {
        return checkPersonNames;
    }

    public String getAllName() {
        return allName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public Integer getRectifyDays() {
        return rectifyDays;
    }

    public String getRectifyOpinions() {
        return rectifyOpinions;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCheckDepartmentNames() {
        return checkDepartmentNames;
    }

    public String getProfession() {
        return profession;
    }

    public String getYear() {
        return year;
    }

    public String getCheckProblemIds() {
        return checkProblemIds;
    }

    public void setRevocationPerson(String revocationPerson) {
        this.revocationPerson = revocationPerson;
    }

    public void setRevocationReason(String revocationReason) {
        this.revocationReason = revocationReason;
    }

    public Integer getNumber() {
        return number;
    }

    public void setCheckPersonNames(String checkPersonNames) {
        this.checkPersonNames = checkPersonNames;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setRectifyOpinions(String rectifyOpinions) {
        this.rectifyOpinions = rectifyOpinions;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    /**
     * Chosen by overload resolution for primitive arguments, so setRectifyDays(3) lands here and
     * autoboxes to Integer 3.
     */
    public void setRectifyDays(int rectifyDays) {
        this.rectifyDays = rectifyDays;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCheckProblemIds(String checkProblemIds) {
        this.checkProblemIds = checkProblemIds;
    }

    public void setCheckDepartmentNames(String checkDepartmentNames) {
        this.checkDepartmentNames = checkDepartmentNames;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    /**
     * Chosen when the argument's static type is Integer. This is the only setter path that can
     * store null, for example setRectifyDays((Integer) null).
     */
    public void setRectifyDays(Integer rectifyDays) {
        this.rectifyDays = rectifyDays;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
