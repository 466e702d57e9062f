/*
 * Holds one link between an inspection problem and a responsible department as a mutable bean,
 * joining checkProblemId and checkInfoId to a department and its rectification details. Every
 * field is private, with a getter and setter that store and return the value unchanged, without
 * validation.
 */
package com.veldadex.aqjd.Element;

public class CheckProblemAndResponsibleDepartment4Aqjd {
    /**
     * No constructor is declared, so the default one leaves every field null; unboxing an unset
     * id, checkProblemId or checkInfoId throws a NullPointerException.
     */
    private Integer id;
    private Integer checkProblemId;//检查问题id
    /**
     * Kept as a String while the other ids are Integer, so comparing it with a numeric id needs a
     * conversion first.
     */
    private String departmentId;//责任部门id（部门表主键id）
    private String allName;//责任部门全名称（部门表all_name）
    private Integer checkInfoId; //检查或者考核信息表id
    private Integer status;//数据状态，是否已删除

    private String rectifyCondition; //整改情况说明
    /**
     * One string for all names, so two people would be stored as something like "A,B", and
     * splitting is up to callers.
     */
    private String responsibilityPersonNames;//责任人，逗号隔开
    private String problemCause;//原因分析
    private String uuid;//唯一标识
    private String fileName;//附件编号
    private String remark;//备注
    /**
     * A plain string with no parsing, so its format is whatever the caller supplied.
     */
    private String rectifyTime;//整改时间
    private String rectifyPersonName;//整改人名称
    private String rectifyIdCard;//整改人身份证号

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCheckProblemId() {
        return checkProblemId;
    }

    public void setCheckProblemId(Integer checkProblemId) {
        this.checkProblemId = checkProblemId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public Integer getCheckInfoId() {
        return checkInfoId;
    }

    public void setCheckInfoId(Integer checkInfoId) {
        this.checkInfoId = checkInfoId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRectifyCondition() {
        return rectifyCondition;
    }

    public void setRectifyCondition(String rectifyCondition) {
        this.rectifyCondition = rectifyCondition;
    }

    public String getResponsibilityPersonNames() {
        return responsibilityPersonNames;
    }

    public void setResponsibilityPersonNames(String responsibilityPersonNames) {
        this.responsibilityPersonNames = responsibilityPersonNames;
    }

    public String getProblemCause() {
        return problemCause;
    }

    public void setProblemCause(String problemCause) {
        this.problemCause = problemCause;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getRectifyIdCard() {
        return rectifyIdCard;
    }

    public void setRectifyIdCard(String rectifyIdCard) {
        this.rectifyIdCard = rectifyIdCard;
    }

    public String getRectifyPersonName() {
        return rectifyPersonName;
    }

    public void setRectifyPersonName(String rectifyPersonName) {
        this.rectifyPersonName = rectifyPersonName;
    }
}
