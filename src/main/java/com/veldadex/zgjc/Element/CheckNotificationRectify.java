/*
 * Records one rectification against a check notification: the person, date and description of the
 * fix, followed by an audit step and a verification step, each with a result, opinion, time and
 * person name. Accessors store and return fields unchanged, with no check that audit or
 * verification comes after the rectification.
 */
package com.veldadex.zgjc.Element;

import java.util.Date;

public class CheckNotificationRectify {

    /**
     * id is declared public, so it can be read or assigned directly as well as through getId and
     * setId; both paths touch the same field.
     */
    public Integer id;//id
    private String idCard;//身份证号
    /**
     * rectifyDate and auditTime are unchecked Strings, while eliminationTime is a java.util.Date,
     * so the times in this record come in two different types.
     */
    private String rectifyDate;//整改日期
    private String rectifyCondition;//整改情况
    /**
     * Only the related notification's id is held, not the object, so this class cannot tell
     * whether that notification exists.
     */
    private Integer checkNotificationId;//检查通知书id
    /**
     * auditResult and eliminationResult are nullable Integer codes and are null if never set.
     */
    private Integer auditResult;//审核结果
    private String auditOpinion;//审核意见
    private String auditTime;//审核时间
    private Integer eliminationResult;//验证结果
    private String eliminationOpinion;//验证意见
    /**
     * getEliminationTime returns the stored Date itself, and setEliminationTime keeps the caller's
     * instance, so later changes to that Date also change this record.
     */
    private Date eliminationTime;//验证时间
    private String auditPersonName;//审核人
    private String eliminationPersonName;//验证人
    private String rectifyFileName;//整改文件名
    private String rectifyUuid;//整改uuid
    private String personName;//整改人姓名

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
