/*
 * Describes one record with the person and department ids, an automatic address with latitude and
 * longitude kept as strings, a hand-entered address, a remark, a time and a file name. A local
 * File object travels alongside these values but is marked transient.
 */
package com.veldadex.zgjc.bean;

import java.io.File;

public class Registrant {
    /**
     * Only this field is transient, so Java serialization and serializers that honour the modifier
     * leave it out, while the fileName string is kept.
     */
    public transient File fileObj;
    public String idCard;
    public String departmentId;
    public String autoAddress;
    public String latitude;
    public String longitude;
    public String handAddress;
    public String remark;
    /**
     * This field has a getter but no setter, so it is filled only by direct field assignment or by
     * reflection-based mapping.
     */
    public String signTime;
    public String fileName;

    public File getFileObj() {
        return fileObj;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setAutoAddress(String autoAddress) {
        this.autoAddress = autoAddress;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setHandAddress(String handAddress) {
        this.handAddress = handAddress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getAutoAddress() {
        return autoAddress;
    }

    public String getHandAddress() {
        return handAddress;
    }

    public String getRemark() {
        return remark;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileObj(File fileObj) {
        this.fileObj = fileObj;
    }
}
