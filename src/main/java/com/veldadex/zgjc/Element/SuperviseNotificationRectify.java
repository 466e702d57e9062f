/*
 * A plain data holder for one rectification record under a supervise notification. It keeps who
 * rectified it, when and what was done, the audit outcome and the elimination outcome. Each value
 * sits in a field with a getter and setter pair, and values are stored exactly as given with no
 * checks. Dates and times are kept as strings, and the result flags are boxed Integers that stay
 * null until set.
 */
package com.veldadex.zgjc.Element;

/**
 * @Des 检查通知单整改情况要素类
 */
public class SuperviseNotificationRectify {
    /**
     * Unlike the other fields, id is public, so callers may read or write it directly as well as
     * through getId and setId.
     */
    public Integer id;
    // 人员身份证号
    private String idCard;
    // 整改日期
    private String rectifyDate;
    // 整改情况
    private String rectifyCondition;
    // 整改情况审核结果
    private Integer auditResult;
    // 整改情况审核意见
    private String auditOpinion;
    // 整改情况审核时间
    private String auditTime;
    // 整改情况审核人
    private String auditPersonName;
    // 是否要消除
    private Integer eliminationResult;
    // 消除意见
    private String eliminationOpinion;
    // 消除时间
    private String eliminationTime;
    // 消除操作人名
    private String eliminationPersonName;
    /**
     * Boxed Integer, so it is null until set; nothing here checks that it matches an existing
     * notification.
     */
    private Integer superviseNotificationId;
    /**
     * Only a name string is stored here; no file is opened or checked.
     */
    private String rectifyFileName;

    /**
     * Kept as a plain string; this class neither generates nor validates it.
     */
    private String rectifyUuid;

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

    /**
     * Stored as free text, so no date format is enforced; comparing two records by date means
     * parsing both strings first.
     */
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

    /**
     * Returns the boxed value as is, so a caller that unboxes it to int gets a
     * NullPointerException when no audit result was set.
     */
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

    /**
     * Same null rule as getAuditResult: unboxing before a value is set throws.
     */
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
        this.rectifyUuid = rectifyUuid;
    }
}
