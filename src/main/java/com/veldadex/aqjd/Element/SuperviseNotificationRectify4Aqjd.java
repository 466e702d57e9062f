/*
 * Holds the rectification record tied to a supervise notification through superviseNotificationId.
 * It has the same rectification, audit and elimination fields as the command rectification record,
 * but no serialVersionUID constant. Numeric results are Integers that read back null until set.
 * Dates and times are unparsed Strings. The id is public and the other fields are private, with
 * plain getters and setters that do no checking.
 */
package com.veldadex.aqjd.Element;

public class SuperviseNotificationRectify4Aqjd {

    private String rectifyCondition;
    /**
     * An Integer code with no meaning defined here. Because it is boxed, unboxing a null into int
     * throws NullPointerException.
     */
    private Integer auditResult;
    private String auditOpinion;
    private Integer eliminationResult;
    private String eliminationOpinion;
    private String rectifyFileName;
    private String rectifyUuid;

    /**
     * Public, so it can be written without setId, and both paths change the same field.
     */
    public Integer id;
    /**
     * Refers to a notification by number only. The class never checks that it is set or that the
     * notification exists.
     */
    private Integer superviseNotificationId;
    private String idCard;


    /**
     * A String, so ordering by date relies on the stored text and not on any parsed value.
     */
    private String rectifyDate;
    private String auditTime;
    private String eliminationTime;
    private String auditPersonName;
    private String eliminationPersonName;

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

    public String getEliminationTime() {
        return eliminationTime;
    }

    public void setEliminationTime(String eliminationTime) {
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

    public Integer getSuperviseNotificationId() {
        return superviseNotificationId;
    }

    public void setSuperviseNotificationId(Integer superviseNotificationId) {
        this.superviseNotificationId = superviseNotificationId;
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
        // A plain assignment with no format check.
        this.rectifyUuid = rectifyUuid;
    }
}
