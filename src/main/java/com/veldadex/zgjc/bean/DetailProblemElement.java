/*
 * Plain data holder for one problem record. Every value is stored as a string, including the
 * status, type, category, profession and media codes, and several codes sit beside a matching name
 * field. All fields are public and each has a setter. Getters exist only for a subset, so code
 * that needs idCard, type, uuidName, mediaType, category, professionType, fileName,
 * professionTypeName, personId or unitId reads the public field directly.
 */
package com.veldadex.zgjc.bean;

public class DetailProblemElement {
    /**
     * Two time strings are kept, createTime and dateTime. Neither is parsed here, so each keeps
     * whatever format it was set with.
     */
    public String createTime;
    public String idCard;
    public String dateTime;
    /**
     * Holds the raw status code; statusName holds its matching name, and both have getters.
     */
    public String status;
    public String statusName;
    public String allUnitName;
    public String type;
    public String id;
    public String categoryName;
    public String address;
    public String description;
    public String userName;
    /**
     * This is a string here but an int in EmployeeSafetyInfo, so copying a value between the two
     * classes needs parsing, and a non-numeric value would fail there.
     */
    public String versionType;
    public String emergencyInfo;
    public String problemTypeName;
    public String uuidName;
    /**
     * This is also a string here, while EmployeeSafetyInfo stores its media type as an int, so
     * values passed between the two need converting.
     */
    public String mediaType;
    public String category;
    public String professionType;
    public String fileName;
    public String professionTypeName;
    /**
     * personId and unitId have setters only; readers use the public fields.
     */
    public String personId;
    public String unitId;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setAllUnitName(String allUnitName) {
        this.allUnitName = allUnitName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public void setEmergencyInfo(String emergencyInfo) {
        this.emergencyInfo = emergencyInfo;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getAllUnitName() {
        return allUnitName;
    }

    public String getVersionType() {
        return versionType;
    }

    public String getEmergencyInfo() {
        return emergencyInfo;
    }

    public void setProblemTypeName(String problemTypeName) {
        this.problemTypeName = problemTypeName;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setProfessionType(String professionType) {
        this.professionType = professionType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProfessionTypeName(String professionTypeName) {
        this.professionTypeName = professionTypeName;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAddress() {
        return address;
    }

    public String getProblemTypeName() {
        return problemTypeName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }
}
