/*
 * Holds one problem recorded against a check record as a mutable bean in which each field is
 * reached through a plain getter and setter pair, and isSelected is also a public field. No method
 * validates, converts or derives anything, so each value read back is the last one written, and
 * wrapper-typed fields stay null until set. A ProblemBase and a WorkUnit are held by reference
 * next to scalar fields with matching names such as problemPoint, level and checkItemId, and
 * nothing here keeps the two in step. No equals or hashCode is defined, so instances compare by
 * identity in collections.
 */
package com.veldadex.zgjc.Element;

/**
 * Flag fields typed Integer, such as isRevise, isRedLine and isExternal, accept any int or null;
 * which values they carry is decided by callers and is not constrained here.
 */
public class CheckProblem {
    private Integer id; // 存储数据库中的ID
    private Integer checkInfoId; // 检查记录ID
    /**
     * Set only by setProblemBase and independent of problemBaseId: assigning one leaves the other
     * unchanged, so code that relies on both must set both.
     */
    private ProblemBase problemBase; // 问题基本信息
    /**
     * Primitive, so it starts false rather than null; only setChecked writes it, and it is a
     * separate field from isSelected.
     */
    private boolean isChecked = false; // 项目是否选择
    /**
     * Both this public field and setSelected/isSelected touch the same value, so direct writes
     * bypass the setter; setSelected(ischecked) writes this field and never changes isChecked.
     */
    public boolean isSelected = false; // 问题是否选择
    /**
     * The setter stores the reference passed in, so later changes made to that WorkUnit object are
     * visible through getWorkUnit.
     */
    private WorkUnit workUnit;
    /**
     * type2 and type3 are Strings here while ProblemBase declares its type2 and type3 as Integer,
     * so moving values between the two needs an explicit conversion that also handles null.
     */
    private String type2;
    private String type3;

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getType3() {
        return type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Separate from the file and fileName fields further down; setting any one of the three does
     * not affect the others.
     */
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ProblemBase getProblemBase() {
        return problemBase;
    }

    public void setProblemBase(ProblemBase problemBase) {
        this.problemBase = problemBase;
    }

    public WorkUnit getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(WorkUnit workUnit) {
        this.workUnit = workUnit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean ischecked) {
        isSelected = ischecked;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCheckInfoId() {
        return checkInfoId;
    }

    public void setCheckInfoId(Integer checkInfoId) {
        this.checkInfoId = checkInfoId;
    }

    /**
     * Integer, so an unset status reads as null; comparing two Integer objects with == tests
     * identity rather than value, so compare with equals or after unboxing a non-null value.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Plain string with no format check; solvePersonIdCard, checkPersonIdCard and
     * waitSolvePersonIdCard are distinct fields and are not derived from this one.
     */
    private String idCard;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    private String personName;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    //是否需整改
    private Integer isRevise;

    public Integer getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(Integer isRevise) {
        this.isRevise = isRevise;
    }

    //是否需要分析
    private Integer isAnalysis;

    public Integer getIsAnalysis() {
        return isAnalysis;
    }

    public void setIsAnalysis(Integer isAnalysis) {
        this.isAnalysis = isAnalysis;
    }

    //是否属于条例外问题
    private Integer isLibraryInnerProblem;

    public Integer getIsLibraryInnerProblem() {
        return isLibraryInnerProblem;
    }

    public void setIsLibraryInnerProblem(Integer isLibraryInnerProblem) {
        this.isLibraryInnerProblem = isLibraryInnerProblem;
    }

    //问题基础ID
    private Integer problemBaseId;

    public Integer getProblemBaseId() {
        return problemBaseId;
    }

    public void setProblemBaseId(Integer problemBaseId) {
        this.problemBaseId = problemBaseId;
    }

    //问题点
    private String problemPoint;

    public String getProblemPoint() {
        return problemPoint;
    }

    public void setProblemPoint(String problemPoint) {
        this.problemPoint = problemPoint;
    }

    //风险结果
    private String riskConsequenceNames;

    /**
     * Held as one String with no splitting; the matching ids live in riskConsequenceIds, and
     * nothing ties the order or count of names to those ids.
     */
    public String getRiskConsequenceNames() {
        return riskConsequenceNames;
    }

    public void setRiskConsequenceNames(String riskConsequenceNames) {
        this.riskConsequenceNames = riskConsequenceNames;
    }

    //风险性
    private String riskNames;

    /**
     * Kept apart from checkProblemRiskIds in the same way; updating the ids does not refresh these
     * names.
     */
    public String getRiskNames() {
        return riskNames;
    }

    public void setRiskNames(String riskNames) {
        this.riskNames = riskNames;
    }

    // 问题类型id
    private Integer problemClassifyId;

    /**
     * problemClassifyId and problemClassifyName are set independently, so changing the id leaves
     * the stored name as it was.
     */
    public Integer getProblemClassifyId() {
        return problemClassifyId;
    }

    public void setProblemClassifyId(Integer problemClassifyId) {
        this.problemClassifyId = problemClassifyId;
    }

    // 问题类型
    private String problemClassifyName;

    public String getProblemClassifyName() {
        return problemClassifyName;
    }

    public void setProblemClassifyName(String problemClassifyName) {
        this.problemClassifyName = problemClassifyName;
    }

    //问题等级
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    //是否红线问题
    private Integer isRedLine;

    public Integer getIsRedLine() {
        return isRedLine;
    }

    public void setIsRedLine(Integer isRedLine) {
        this.isRedLine = isRedLine;
    }

    //执行部门id
    private String executeDepartmentId;

    /**
     * This department id is a String, unlike the Integer ids elsewhere in this class, and matches
     * the String departmentId in ProblemBase and CheckProblemAndResponsibleDepartment, so they
     * compare with equals without conversion.
     */
    public String getExecuteDepartmentId() {
        return executeDepartmentId;
    }

    public void setExecuteDepartmentId(String executeDepartmentId) {
        this.executeDepartmentId = executeDepartmentId;
    }

    //执行部门
    private String executeDepartmentName;

    public String getExecuteDepartmentName() {
        return executeDepartmentName;
    }

    public void setExecuteDepartmentName(String executeDepartmentName) {
        this.executeDepartmentName = executeDepartmentName;
    }

    //责任部门
    private String responsibilityDepartmentName;

    public String getResponsibilityDepartmentName() {
        return responsibilityDepartmentName;
    }

    public void setResponsibilityDepartmentName(String responsibilityDepartmentName) {
        this.responsibilityDepartmentName = responsibilityDepartmentName;
    }

    //问题分类id
    private String problemDivideIds;

    /**
     * Held as a single String; any list format inside it is left to the code that writes and reads
     * it.
     */
    public String getProblemDivideIds() {
        return problemDivideIds;
    }

    public void setProblemDivideIds(String problemDivideIds) {
        this.problemDivideIds = problemDivideIds;
    }

    //问题分类名称
    private String problemDivideNames;

    public String getProblemDivideNames() {
        return problemDivideNames;
    }

    public void setProblemDivideNames(String problemDivideNames) {
        this.problemDivideNames = problemDivideNames;
    }

    //是否评估
    private Integer isAssess;

    public Integer getIsAssess() {
        return isAssess;
    }

    public void setIsAssess(Integer isAssess) {
        this.isAssess = isAssess;
    }

    //是否跨部门
    private Integer isSpanDepartment;

    public Integer getIsSpanDepartment() {
        return isSpanDepartment;
    }

    public void setIsSpanDepartment(Integer isSpanDepartment) {
        this.isSpanDepartment = isSpanDepartment;
    }

    //是否业务指导
    private Integer isBusinessGuidance;

    public Integer getIsBusinessGuidance() {
        return isBusinessGuidance;
    }

    public void setIsBusinessGuidance(Integer isBusinessGuidance) {
        this.isBusinessGuidance = isBusinessGuidance;
    }

    //是否外部检查问题
    private Integer isExternal;

    public Integer getIsExternal() {
        return isExternal;
    }

    public void setIsExternal(Integer isExternal) {
        this.isExternal = isExternal;
    }

    //问题描述
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    //整改时限
    private String rectifyDate;

    /**
     * Dates and times in this class, including rectifyDate, submitTime and solveTime, are plain
     * Strings with no parsing or format check, so sorting or comparing them as text only works if
     * every writer uses one consistent sortable format.
     */
    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    //整改要求
    private String requirements;

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    //录入时间
    private String submitTime;

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    //工序id
    private Integer workProcedureId;

    /**
     * Id and name pairs such as workProcedureId/workProcedure and keyItemId/keyItem are set
     * independently; ProblemBase holds only text forms, in workProcedures and keyItems.
     */
    public Integer getWorkProcedureId() {
        return workProcedureId;
    }

    public void setWorkProcedureId(Integer workProcedureId) {
        this.workProcedureId = workProcedureId;
    }

    //工序
    private String workProcedure;

    public String getWorkProcedure() {
        return workProcedure;
    }

    public void setWorkProcedure(String workProcedure) {
        this.workProcedure = workProcedure;
    }

    //关键项id
    private Integer keyItemId;

    public Integer getKeyItemId() {
        return keyItemId;
    }

    public void setKeyItemId(Integer keyItemId) {
        this.keyItemId = keyItemId;
    }

    //关键项
    private String keyItem;

    public String getKeyItem() {
        return keyItem;
    }

    public void setKeyItem(String keyItem) {
        this.keyItem = keyItem;
    }

    //解决人
    private String solvePersonName;

    public String getSolvePersonName() {
        return solvePersonName;
    }

    public void setSolvePersonName(String solvePersonName) {
        this.solvePersonName = solvePersonName;
    }

    //解决人身份证号
    private String solvePersonIdCard;

    public String getSolvePersonIdCard() {
        return solvePersonIdCard;
    }

    public void setSolvePersonIdCard(String solvePersonIdCard) {
        this.solvePersonIdCard = solvePersonIdCard;
    }

    //解决人回复
    private String solveEvaluate;

    public String getSolveEvaluate() {
        return solveEvaluate;
    }

    public void setSolveEvaluate(String solveEvaluate) {
        this.solveEvaluate = solveEvaluate;
    }

    //解决时间
    private String solveTime;

    public String getSolveTime() {
        return solveTime;
    }

    public void setSolveTime(String solveTime) {
        this.solveTime = solveTime;
    }

    // 问题对应uuid
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // 问题关联的文件名称
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    // 问题关联的文件路径
    private String file;

    /**
     * Distinct from filePath and fileName; no method here builds one from another.
     */
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    // 是否移动端上传的问题
    private Integer isMoblie;

    public Integer getIsMoblie() {
        return isMoblie;
    }

    public void setIsMoblie(Integer isMoblie) {
        this.isMoblie = isMoblie;
    }

    // 是否评价
    private Integer isEvaluate;

    public Integer getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(Integer isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    // 检查人IdCard
    private String checkPersonIdCard;

    public String getCheckPersonIdCard() {
        return checkPersonIdCard;
    }

    public void setCheckPersonIdCard(String checkPersonIdCard) {
        this.checkPersonIdCard = checkPersonIdCard;
    }

    // 检查人姓名
    private String checkPersonName;

    public String getCheckPersonName() {
        return checkPersonName;
    }

    public void setCheckPersonName(String checkPersonName) {
        this.checkPersonName = checkPersonName;
    }

    // 问题类型
    private Integer type;

    /**
     * Integer, while type2 and type3 in this class are Strings.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    // 待解决人身份证
    private String waitSolvePersonIdCard;

    public String getWaitSolvePersonIdCard() {
        return waitSolvePersonIdCard;
    }

    public void setWaitSolvePersonIdCard(String waitSolvePersonIdCard) {
        this.waitSolvePersonIdCard = waitSolvePersonIdCard;
    }

    // 待解决人姓名
    private String waitSolvePersonName;

    public String getWaitSolvePersonName() {
        return waitSolvePersonName;
    }

    public void setWaitSolvePersonName(String waitSolvePersonName) {
        this.waitSolvePersonName = waitSolvePersonName;
    }

    // 检查标准id
    private Integer checkItemId;

    /**
     * ProblemBase also has checkItemId and checkItemName, and this class does not copy them from
     * the nested problemBase.
     */
    public Integer getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(Integer checkItemId) {
        this.checkItemId = checkItemId;
    }

    // 检查标准name
    private String checkItemName;

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    // 严重系数
    private Double seriousValue;

    /**
     * Boxed Double that may be null; unboxing an unset value in arithmetic such as seriousValue *
     * 2 throws NullPointerException.
     */
    public Double getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(Double seriousValue) {
        this.seriousValue = seriousValue;
    }

    // 问题系数
    private Double problemScore;

    /**
     * Nothing here derives it from seriousValue or any other field; it holds whatever the caller
     * stores.
     */
    public Double getProblemScore() {
        return problemScore;
    }

    public void setProblemScore(Double problemScore) {
        this.problemScore = problemScore;
    }

    // 是否作业办修改
    private Integer isOperationOfficeModify;

    public Integer getIsOperationOfficeModify() {
        return isOperationOfficeModify;
    }

    public void setIsOperationOfficeModify(Integer isOperationOfficeModify) {
        this.isOperationOfficeModify = isOperationOfficeModify;
    }

    private String chewuOwn;

    public String getChewuOwn() {
        return chewuOwn;
    }

    public void setChewuOwn(String chewuOwn) {
        this.chewuOwn = chewuOwn;
    }

    //风险后果id
    private String riskConsequenceIds;

    public String getRiskConsequenceIds() {
        return riskConsequenceIds;
    }

    public void setRiskConsequenceIds(String riskConsequenceIds) {
        this.riskConsequenceIds = riskConsequenceIds;
    }

    //问题风险id
    private String checkProblemRiskIds;

    public String getCheckProblemRiskIds() {
        return checkProblemRiskIds;
    }

    public void setCheckProblemRiskIds(String checkProblemRiskIds) {
        this.checkProblemRiskIds = checkProblemRiskIds;
    }

    //同步的问题的id
    private Integer safetyProduceInfoId;

    /**
     * Integer that stays null until set; no link to another object is kept beyond this id.
     */
    public Integer getSafetyProduceInfoId() {
        return safetyProduceInfoId;
    }

    public void setSafetyProduceInfoId(Integer safetyProduceInfoId) {
        this.safetyProduceInfoId = safetyProduceInfoId;
    }
}
