/*
 * Data holder for a check notice: the checking departments and people, the checked department,
 * profession and year, problem description, rectify opinions and time, an attached file name, and
 * revocation details. All fields are public. Some have getters, some only setters, and several
 * have both.
 */
package com.veldadex.zgjc.Element;

public class CheckNotification {
    /**
     * Boxed Integer, so it is null until set. Unboxing it into an int without a null check throws
     * NullPointerException.
     */
    public Integer id;
    public String checkDepartmentNames;
    public String allName;
    public String profession;
    public String year;
    public String checkPersonNames;
    /**
     * Also a boxed Integer that may be null, so compare it with equals or check for null before
     * unboxing.
     */
    public Integer status;
    public String issueTime;
    public String rectifyTime;
    public String problemDescription;
    public String rectifyOpinions;
    public String fileName;
    public String departmentId;
    /**
     * Holds all ids in one String rather than a list; the format of the contents is set by whoever
     * writes it.
     */
    public String checkProblemIds;
    /**
     * Boxed Integer with a getter only; it may be null.
     */
    public Integer number;
    /**
     * The revocation person and reason have setters but no getters, so readers use the public
     * fields.
     */
    public String revocationPerson;
    public String revocationReason;
    /**
     * uuid and pageColor have setters only; the values are read through the public fields.
     */
    public String uuid;
    public String pageColor;

    public Integer getId() {
        return id;
    }

    public String getCheckDepartmentNames() {
        return checkDepartmentNames;
    }

    public String getAllName() {
        return allName;
    }

    public String getProfession() {
        return profession;
    }

    public String getYear() {
        return year;
    }

    public String getCheckPersonNames() {
        return checkPersonNames;
    }

    public Integer getStatus() {
        return status;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public String getRectifyOpinions() {
        return rectifyOpinions;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDepartmentId() {
        return departmentId;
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

    public void setCheckProblemIds(String checkProblemIds) {
        this.checkProblemIds = checkProblemIds;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCheckDepartmentNames(String checkDepartmentNames) {
        this.checkDepartmentNames = checkDepartmentNames;
    }

    public Integer getNumber() {
        return number;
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPageColor(String pageColor) {
        this.pageColor = pageColor;
    }
}
