/*
 * Records one rectification entry tied to a check notification by checkNotificationId. It holds
 * the rectifier's details plus an audit stage and an elimination stage, each with a result,
 * opinion, time and person name. Every field is a nullable reference with a plain getter and
 * setter, so the stages can be filled in any order. Nothing checks that a result exists before its
 * opinion or time is set.
 */
package com.veldadex.aqjd.Element;

import java.util.Date;

public class CheckNotificationRectify4Aqjd {
    /**
     * Declared public, so it can be read or assigned directly as well as through getId and setId;
     * both routes reach the same field.
     */
    public Integer id;
    private String idCard;
    private String rectifyDate;
    private String rectifyCondition;
    /**
     * Holds only the number of the related notification, not the notification itself, so looking
     * it up is left to callers.
     */
    private Integer checkNotificationId;
    /**
     * auditResult and eliminationResult are Integers with no constants defined here, and they stay
     * null until set.
     */
    private Integer auditResult;
    private String auditOpinion;
    /**
     * auditTime and rectifyDate are Strings while eliminationTime below is a java.util.Date, so
     * comparing audit and elimination times needs a conversion first.
     */
    private String auditTime;
    private Integer eliminationResult;
    private String eliminationOpinion;
    private Date eliminationTime;
    private String auditPersonName;
    private String eliminationPersonName;
    private String personName;
    /**
     * rectifyFileName and rectifyUuid are set separately, and nothing keeps the two matched.
     */
    private String rectifyFileName; // 整改文件名
    private String rectifyUuid; // 整改的uuid

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    public String getRectifyCondition() {
        return rectifyCondition;
    }

    public void setRectifyCondition(String rectifyCondition) {
        this.rectifyCondition = rectifyCondition;
    }

    public Integer getCheckNotificationId() {
        return checkNotificationId;
    }

    public void setCheckNotificationId(Integer checkNotificationId) {
        this.checkNotificationId = checkNotificationId;
    }

    public Integer getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(Integer auditResult) {
        this.auditResult = auditResult;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public Integer getEliminationResult() {
        return eliminationResult;
    }

    public void setEliminationResult(Integer eliminationResult) {
        this.eliminationResult = eliminationResult;
    }

    public String getEliminationOpinion() {
        return eliminationOpinion;
    }

    public void setEliminationOpinion(String eliminationOpinion) {
        this.eliminationOpinion = eliminationOpinion;
    }

    public Date getEliminationTime() {
        return eliminationTime;
    }

    public void setEliminationTime(Date eliminationTime) {
        this.eliminationTime = eliminationTime;
    }

    public String getAuditPersonName() {
        return auditPersonName;
    }

    public void setAuditPersonName(String auditPersonName) {
        this.auditPersonName = auditPersonName;
    }

    public String getEliminationPersonName() {
        return eliminationPersonName;
    }

    public void setEliminationPersonName(String eliminationPersonName) {
        this.eliminationPersonName = eliminationPersonName;
    }

    public String getRectifyFileName() {
        return rectifyFileName;
    }

    public void setRectifyFileName(String rectifyFileName) {
        this.rectifyFileName = rectifyFileName;
    }

    public String getRectifyUuid() {
        return rectifyUuid;
    }

    public void setRectifyUuid(String rectifyUuid) {
        this.rectifyUuid = rectifyUuid;
    }
}
