/*
 * Holds the rectification record for one supervision command. It covers what was rectified and
 * when, an audit verdict with opinion and auditor, a separate elimination review with its own
 * verdict, and a reference to an attached file. Apart from the public id, fields are private
 * behind plain getters and setters that store values unchanged, and the Integer fields stay null
 * until set.
 */
package com.veldadex.zgjc.Element;

/**
 * 监督指令整改对象
 */

public class SuperviseCommandRectify {
    /**
     * 序列号
     */
    private static final long serialVersionUID = 3797583878031219375L;

    /**
     * id is public and also has a getter and setter, so code can read or assign it either way with
     * the same effect.
     */
    public Integer id;//主键id
    private String rectifyCondition;//整改情况
    /**
     * auditResult and eliminationResult are independent: one can be 1 while the other is 2 or
     * null, because the setters never check each other.
     */
    private Integer auditResult;//审核结果(1:通过，2:未通过）
    private String auditOpinion;//审核意见
    /**
     * Audit, rectify and elimination times are strings as received, and the class neither parses
     * nor orders them.
     */
    private String auditTime;//审核时间
    private String rectifyDate;//整改时间
    private Integer eliminationResult;//消除情况审核结果（1:消除，2：未消除）
    private String eliminationOpinion;//消除情况审核意见
    private String eliminationTime;//消除情况审核时间
    private String auditPersonName;//审核人名称
    private String eliminationPersonName;//消除情况审核人名称
    private String idCard;//被审核人身份证号
    /**
     * rectifyUuid and rectifyFileName are set separately, so a file name without its id, or an id
     * without a name, is stored as given.
     */
    private String rectifyUuid;//整改文件id
    private String rectifyFileName;//附件名称
    /**
     * This record refers to its command only by id and holds no command object.
     */
    private Integer superviseCommandId;//监督指令id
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

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    /**
     * Being static, this is called on the class itself, for example
     * SuperviseCommandRectify.getSerialVersionUID(), and returns the same long every time.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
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

    public Integer getSuperviseCommandId() {
        return superviseCommandId;
    }

    public void setSuperviseCommandId(Integer superviseCommandId) {
        this.superviseCommandId = superviseCommandId;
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
