/*
 * Links one check problem to one department within a check record and carries that department's
 * rectification details, as a mutable bean with a plain getter and setter for each field. The link
 * rests only on the checkProblemId and checkInfoId values, and no CheckProblem reference is held,
 * so loading the problem is left to callers. Wrapper fields start as null, and nothing is
 * validated or derived.
 */
package com.veldadex.zgjc.Element;

public class CheckProblemAndResponsibleDepartment {
    private Integer id; // 存储数据库中的ID
    private Integer checkProblemId; // 问题ID
    /**
     * A String id of the same type as departmentId in ProblemBase and executeDepartmentId in
     * CheckProblem, so these can be compared with equals without conversion.
     */
    private String departmentId; // 部门Id
    private String allName; // 问题部门名称
    private Integer checkInfoId; //检查记录ID

    //是否整改
    private Integer status;

    //整改情况说明
    private String rectifyCondition;

    //责任人
    private String responsibilityPersonNames;

    //问题成因
    private String problemCause;

    // 问题对应 uuid
    private String uuid;
    // 文件名称
    private String fileName;
    //备注
    private String remark;
    //整改时间
    private String rectifyTime;
    //整改人身份证
    private String rectifyIdCard;
    //整改人姓名
    private String rectifyPersonName;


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

    /**
     * Separate from CheckProblem.status; updating one does not update the other.
     */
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

    /**
     * Only a name is held here; unlike CheckProblem, this class has no file or filePath field.
     */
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

    /**
     * Kept as a String with no parsing; rectifyIdCard and rectifyPersonName are set separately and
     * are not checked against each other.
     */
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
