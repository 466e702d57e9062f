/*
 * Holds one supervision command record as public fields with a mix of getters and setters. id,
 * status and number have getters only, so they are filled by direct field writes.
 * revocationPerson, revocationReason and uuid have setters only, and departmentId has both. Every
 * number field except the setters' argument is a boxed Integer, so any of them can be null until
 * something assigns it.
 */
package com.veldadex.zgjc.Element;

public class SuperviseCommand {
    public Integer id;
    public String checkDepartmentNames;
    public String checkPersonNames;
    public String profession;
    public String year;
    public Integer status;
    public String submitTime;
    public String allName;
    /**
     * Boxed, so getRectifyDays returns null until a value is assigned. Callers that unbox it into
     * an int throw NullPointerException in that case.
     */
    public Integer rectifyDays;
    public String problemDescription;
    public String rectifyOpinions;
    public String fileName;
    public String departmentId;
    public String uuid;
    public String checkProblemIds;
    public Integer number;
    public String revocationPerson;
    public String revocationReason;

    /**
     * No setter exists for id, status or number, so their getters return whatever was written into
     * the public fields, or null.
     */
    public Integer getId() {
        return id;
    }

    public String getCheckDepartmentNames() {
        return checkDepartmentNames;
    }

    public String getCheckPersonNames() {
        return checkPersonNames;
    }

    public String getProfession() {
        return profession;
    }

    public String getYear() {
        return year;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getAllName() {
        return allName;
    }

    public Integer getRectifyDays() {
        return rectifyDays;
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
     * Takes a primitive int, so a null cannot reach the field through this path. The value is
     * autoboxed, so 7 is stored as Integer 7.
     */
    public void setRectifyDays(int rectifyDays) {
        this.rectifyDays = rectifyDays;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCheckProblemIds(String checkProblemIds) {
        this.checkProblemIds = checkProblemIds;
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

    /**
     * The two revocation fields are set here but have no getters in this class.
     */
    public void setRevocationPerson(String revocationPerson) {
        this.revocationPerson = revocationPerson;
    }

    public void setRevocationReason(String revocationReason) {
        this.revocationReason = revocationReason;
    }

    public String getDepartmentId() {
        return departmentId;
    }
}
