/*
 * Carries one safety report's person, department, category, time, place, description, emergency
 * text and attached file name as a Serializable object, so it can travel in an Intent or Bundle
 * extra. The version type, type, category id and media type are ints here, unlike the string codes
 * in DetailProblemElement. The class has setters only, so readers use the public fields.
 */
package com.veldadex.zgjc.bean;

import java.io.Serializable;

/**
 * No serial version is declared, so Java computes one from the class shape; adding or removing
 * fields makes previously serialized instances unreadable.
 */
public class EmployeeSafetyInfo implements Serializable {
    public String idCard;
    public String personName;
    public String departmentId;
    public String allName;
    public int versionType;
    public int type;
    public int categoryId;
    public String categoryName;
    public String dateTime;
    public String address;
    public String description;
    public String emergencyInfo;
    public String fileName;
    /**
     * An int here, while the detail record keeps its media type as a string.
     */
    public int mediaType;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmergencyInfo(String emergencyInfo) {
        this.emergencyInfo = emergencyInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
