/*
 * Holds one inspection problem record as a mutable bean, where each private field is read and
 * written through a matching getter and setter that store and return the value as given, with no
 * checks, conversion or derived values. Yes/no flags such as isRevise, isRedLine and isMoblie are
 * boxed Integer codes rather than booleans, so an unset flag is null and stays distinct from 0 and
 * 1. Multi-valued data such as ids, names and departments is held as single comma-separated
 * strings, and splitting and joining them is left to callers. The record also holds references to
 * a ProblemBase4Aqjd and a WorkUnit4Aqjd through their own accessors. Three fields, productStatus,
 * isChecked and isSelected, get initial values at construction, while every other field starts
 * null.
 */
package com.veldadex.aqjd.Element;

public class CheckProblem4Aqjd {
    /**
     * Kept apart from file and fileName; no method here links the three, so setting one leaves the
     * other two as they were.
     */
    private String filePath;
    /**
     * Boxed Integer, so a record from the no-argument constructor has a null id until setId is
     * called, and unboxing it before then, for example in getId() + 1, throws a
     * NullPointerException.
     */
    private Integer id;//主键id
    private Integer checkInfoId;//检查或考核表id
    private Integer status;//数据状态，是否已删除
    private String idCard;//检查人身份证号
    private String personName;//检查人姓名
    private Integer isRevise; //手机端发起修改
    private Integer isAnalysis;// 手机端发起分析
    private Integer isLibraryInnerProblem;// 是否库内问题，0否1是
    private Integer problemBaseId;//问题基础库id
    private String problemPoint;// 问题点，内容
    /**
     * Stored exactly as given: for ids 3 and 7 a caller would pass "3,7", and both splitting on
     * the comma and keeping the entries in step with riskConsequenceNames are left to the caller.
     */
    private String riskConsequenceIds;// 风险后果（id），逗号隔开
    private String riskConsequenceNames;// 风险后果名称，逗号隔开
    private String riskNames;//风险名称，逗号隔开
    private Integer problemClassifyId;//问题分级id
    private String problemClassifyName;//问题分级名称
    /**
     * A free string, so nothing here limits it to the four letters in the comment; setLevel("E")
     * or setLevel(null) is stored unchanged.
     */
    private String level;//级别，A/B/C/D
    private Integer isRedLine;//是否红线，1为是0为否
    /**
     * Holds ids as text even though most other ids in this class are Integer, so a single id 12 is
     * stored as "12" and several as "12,15".
     */
    private String executeDepartmentId;//执行部门,逗号隔开
    private String executeDepartmentName;//执行部门的名字，逗号
    private String responsibilityDepartmentName;// 责任部门，逗号隔开
    private String problemDivideIds;// 问题分类(id)，逗号隔开
    private String problemDivideNames;// 问题分类(names)，逗号隔开
    private Integer isAssess; // 是否考核
    private Integer isSpanDepartment; // 是否跨部门
    private Integer isBusinessGuidance;// 是否业务指导
    private Integer isExternal;// 是否外部检查
    private String description; // 描述
    /**
     * Dates and times in this class, here and in submitTime and solveTime, are plain strings with
     * no parsing, so their format and ordering depend entirely on what callers pass in.
     */
    private String rectifyDate;// 整改期限
    private String requirements;// 要求
    private String submitTime;// 提交时间
    private Integer workProcedureId;//工序id
    private String workProcedure;//工序
    private Integer keyItemId;//要点id
    private String keyItem;//要点
    private String solvePersonName; // 提交整改人姓名
    private String solvePersonIdCard;// 提交整改人身份证号
    private String solveEvaluate;// 整改情况说明
    private String solveTime;// 提交整改时间
    private String uuid;//唯一标识
    private String fileName;//附件
    /**
     * Its accessors are getIsMoblie and setIsMoblie, so bean tools see a property named isMoblie
     * with this exact spelling.
     */
    private Integer isMoblie;//是否移动端提交；0否1是
    private Integer isEvaluate;// 是否评价
    private String checkPersonIdCard;
    private String checkPersonName;
    /**
     * Read as a numeric code, but setType accepts any Integer including null, so values outside
     * the listed four can be stored.
     */
    private Integer type;//1安全检查（包括检查和考核）2安全绩效考核处3部门间检查4第三方检查
    private String waitSolvePersonIdCard;//待整改人身份证号
    private String waitSolvePersonName;//待整改人姓名
    private Integer checkItemId;//所属检查项id
    private String checkItemName;//所属检查项名称
    /**
     * Boxed Double like problemScore below, so both are null until set and any arithmetic on them
     * needs a null check first.
     */
    private Double seriousValue;//修正后的严重度
    private Double problemScore;//失分值
    private Integer isOperationOfficeModify;//是否安管科核实过，0否1是
    private Integer safetyProduceInfoId;//所属计划id
    private String chewuOwn;//车务所属
    private String checkProblemRiskIds;//风险序号，逗号隔开
    private String type2;
    private String type3;
    private String file;
    /**
     * Leaves every reference field null; the only non-null values after construction are
     * productStatus at -1 and the two boolean flags at false, all set by their field initializers.
     */
    public CheckProblem4Aqjd() {
    }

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
    /**
     * Primitive int, so unlike the Integer fields it can never be null; it holds -1 until
     * setProductStatus replaces it.
     */
    private int productStatus=-1;//-1,全部，0已整改，1未整改
    /**
     * Its accessors are isChecked and setChecked, so bean tools see a boolean property named
     * checked, not isChecked.
     */
    private boolean isChecked=false;
    /**
     * Public as well as exposed through isSelected and setSelected, so code may write it directly
     * without the setter; both ways change the same field.
     */
    public boolean isSelected=false;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked, so the bare field name on the left is unambiguous and needs
     * no this prefix.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    /**
     * Held by reference: the getter returns and the setter stores the very same object, so changes
     * made to it through either side are seen by every holder of this record.
     */
    private ProblemBase4Aqjd problemBase4Aqjd;
    public ProblemBase4Aqjd getProblemBase4Aqjd() {
        return problemBase4Aqjd;
    }

    public void setProblemBase4Aqjd(ProblemBase4Aqjd problemBase4Aqjd) {
        this.problemBase4Aqjd = problemBase4Aqjd;
    }

    /**
     * Starts null like problemBase4Aqjd and changes only through setWorkUnit4Aqjd, so callers must
     * check the getter's result for null before using it.
     */
    private WorkUnit4Aqjd workUnit4Aqjd;
    public WorkUnit4Aqjd getWorkUnit4Aqjd() {
        return workUnit4Aqjd;
    }

    public void setWorkUnit4Aqjd(WorkUnit4Aqjd workUnit4Aqjd) {
        this.workUnit4Aqjd = workUnit4Aqjd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes the public isSelected field, the same one code can also assign directly.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Integer getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(Integer isRevise) {
        this.isRevise = isRevise;
    }

    public Integer getIsAnalysis() {
        return isAnalysis;
    }

    public void setIsAnalysis(Integer isAnalysis) {
        this.isAnalysis = isAnalysis;
    }

    /**
     * Returns null, not 0, when the flag was never set, so a test like getIsLibraryInnerProblem()
     * == 1 unboxes and throws; Integer.valueOf(1).equals(...) avoids that.
     */
    public Integer getIsLibraryInnerProblem() {
        return isLibraryInnerProblem;
    }

    public void setIsLibraryInnerProblem(Integer isLibraryInnerProblem) {
        this.isLibraryInnerProblem = isLibraryInnerProblem;
    }

    public Integer getProblemBaseId() {
        return problemBaseId;
    }

    public void setProblemBaseId(Integer problemBaseId) {
        this.problemBaseId = problemBaseId;
    }

    public String getProblemPoint() {
        return problemPoint;
    }

    public void setProblemPoint(String problemPoint) {
        this.problemPoint = problemPoint;
    }

    public String getRiskConsequenceNames() {
        return riskConsequenceNames;
    }

    public void setRiskConsequenceNames(String riskConsequenceNames) {
        this.riskConsequenceNames = riskConsequenceNames;
    }

    public String getRiskNames() {
        return riskNames;
    }

    public void setRiskNames(String riskNames) {
        this.riskNames = riskNames;
    }

    public Integer getProblemClassifyId() {
        return problemClassifyId;
    }

    public void setProblemClassifyId(Integer problemClassifyId) {
        this.problemClassifyId = problemClassifyId;
    }

    public String getProblemClassifyName() {
        return problemClassifyName;
    }

    public void setProblemClassifyName(String problemClassifyName) {
        this.problemClassifyName = problemClassifyName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Integer getIsRedLine() {
        return isRedLine;
    }

    /**
     * Accepts any Integer, so nothing keeps the value to 0 or 1.
     */
    public void setIsRedLine(Integer isRedLine) {
        this.isRedLine = isRedLine;
    }

    public String getExecuteDepartmentId() {
        return executeDepartmentId;
    }

    public void setExecuteDepartmentId(String executeDepartmentId) {
        this.executeDepartmentId = executeDepartmentId;
    }

    public String getExecuteDepartmentName() {
        return executeDepartmentName;
    }

    public void setExecuteDepartmentName(String executeDepartmentName) {
        this.executeDepartmentName = executeDepartmentName;
    }

    public String getResponsibilityDepartmentName() {
        return responsibilityDepartmentName;
    }

    public void setResponsibilityDepartmentName(String responsibilityDepartmentName) {
        this.responsibilityDepartmentName = responsibilityDepartmentName;
    }

    public String getProblemDivideIds() {
        return problemDivideIds;
    }

    public void setProblemDivideIds(String problemDivideIds) {
        this.problemDivideIds = problemDivideIds;
    }

    public String getProblemDivideNames() {
        return problemDivideNames;
    }

    public void setProblemDivideNames(String problemDivideNames) {
        this.problemDivideNames = problemDivideNames;
    }

    public Integer getIsAssess() {
        return isAssess;
    }

    public void setIsAssess(Integer isAssess) {
        this.isAssess = isAssess;
    }

    public Integer getIsSpanDepartment() {
        return isSpanDepartment;
    }

    public void setIsSpanDepartment(Integer isSpanDepartment) {
        this.isSpanDepartment = isSpanDepartment;
    }

    public Integer getIsBusinessGuidance() {
        return isBusinessGuidance;
    }

    public void setIsBusinessGuidance(Integer isBusinessGuidance) {
        this.isBusinessGuidance = isBusinessGuidance;
    }

    public Integer getIsExternal() {
        return isExternal;
    }

    public void setIsExternal(Integer isExternal) {
        this.isExternal = isExternal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public Integer getWorkProcedureId() {
        return workProcedureId;
    }

    public void setWorkProcedureId(Integer workProcedureId) {
        this.workProcedureId = workProcedureId;
    }

    public String getWorkProcedure() {
        return workProcedure;
    }

    public void setWorkProcedure(String workProcedure) {
        this.workProcedure = workProcedure;
    }

    public Integer getKeyItemId() {
        return keyItemId;
    }

    public void setKeyItemId(Integer keyItemId) {
        this.keyItemId = keyItemId;
    }

    public String getKeyItem() {
        return keyItem;
    }

    public void setKeyItem(String keyItem) {
        this.keyItem = keyItem;
    }

    public String getSolvePersonName() {
        return solvePersonName;
    }

    public void setSolvePersonName(String solvePersonName) {
        this.solvePersonName = solvePersonName;
    }

    public String getSolvePersonIdCard() {
        return solvePersonIdCard;
    }

    public void setSolvePersonIdCard(String solvePersonIdCard) {
        this.solvePersonIdCard = solvePersonIdCard;
    }

    public String getSolveEvaluate() {
        return solveEvaluate;
    }

    /**
     * Stores the text unchanged; empty strings and null are kept as given, with no trimming.
     */
    public void setSolveEvaluate(String solveEvaluate) {
        this.solveEvaluate = solveEvaluate;
    }

    public String getSolveTime() {
        return solveTime;
    }

    public void setSolveTime(String solveTime) {
        this.solveTime = solveTime;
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

    public Integer getIsMoblie() {
        return isMoblie;
    }

    public void setIsMoblie(Integer isMoblie) {
        this.isMoblie = isMoblie;
    }

    public Integer getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(Integer isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public String getCheckPersonIdCard() {
        return checkPersonIdCard;
    }

    public void setCheckPersonIdCard(String checkPersonIdCard) {
        this.checkPersonIdCard = checkPersonIdCard;
    }

    public String getCheckPersonName() {
        return checkPersonName;
    }

    public void setCheckPersonName(String checkPersonName) {
        this.checkPersonName = checkPersonName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWaitSolvePersonIdCard() {
        return waitSolvePersonIdCard;
    }

    public void setWaitSolvePersonIdCard(String waitSolvePersonIdCard) {
        this.waitSolvePersonIdCard = waitSolvePersonIdCard;
    }

    public String getWaitSolvePersonName() {
        return waitSolvePersonName;
    }

    public void setWaitSolvePersonName(String waitSolvePersonName) {
        this.waitSolvePersonName = waitSolvePersonName;
    }

    public Integer getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(Integer checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    /**
     * Returns the stored Double as is, which is null when setSeriousValue was never called.
     */
    public Double getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(Double seriousValue) {
        this.seriousValue = seriousValue;
    }

    public Double getProblemScore() {
        return problemScore;
    }

    /**
     * Takes a boxed Double, so a null can be stored and later returned by getProblemScore.
     */
    public void setProblemScore(Double problemScore) {
        this.problemScore = problemScore;
    }

    public Integer getIsOperationOfficeModify() {
        return isOperationOfficeModify;
    }

    /**
     * Any Integer is stored, so nothing limits the code to 0 or 1.
     */
    public void setIsOperationOfficeModify(Integer isOperationOfficeModify) {
        this.isOperationOfficeModify = isOperationOfficeModify;
    }

    public Integer getSafetyProduceInfoId() {
        return safetyProduceInfoId;
    }

    public void setSafetyProduceInfoId(Integer safetyProduceInfoId) {
        this.safetyProduceInfoId = safetyProduceInfoId;
    }

    public String getChewuOwn() {
        return chewuOwn;
    }

    public void setChewuOwn(String chewuOwn) {
        this.chewuOwn = chewuOwn;
    }

    /**
     * Returns the raw comma-separated string; an empty or null value means no ids, and callers
     * must handle both.
     */
    public String getRiskConsequenceIds() {
        return riskConsequenceIds;
    }

    public void setRiskConsequenceIds(String riskConsequenceIds) {
        this.riskConsequenceIds = riskConsequenceIds;
    }

    public String getCheckProblemRiskIds() {
        return checkProblemRiskIds;
    }

    /**
     * Stores the comma-separated string unchanged, with no check that its entries line up with
     * riskNames or riskConsequenceIds.
     */
    public void setCheckProblemRiskIds(String checkProblemRiskIds) {
        this.checkProblemRiskIds = checkProblemRiskIds;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
