/*
 * Describes one base problem entry as a mutable bean: text such as problemPoint, level and
 * riskNames, Integer flags for assessment and red-line status, Double scores, and a selection
 * flag. Each field has a plain getter and setter with no checks or derived values, so reads return
 * what was last written, and wrapper fields stay null until set. CheckProblem holds an instance of
 * this class and also declares its own fields with many of the same names, and this class holds no
 * reference back to it.
 */
package com.veldadex.zgjc.Element;

/**
 * No equals or hashCode is defined, so two instances with the same id count as distinct keys in a
 * HashSet or HashMap.
 */
public class ProblemBase {
    /**
     * Reads the public isSelected field declared at the end of the class; that field can also be
     * written directly, bypassing setSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    // 表的ID
    public Integer id;

    /**
     * id is public as well as wrapped, so direct assignment and setId both change the same value;
     * as an Integer it is null until assigned.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    // 部门名称
    private String departmentName;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    // 检查项id
    private Integer checkItemId;

    /**
     * checkItemId and checkItemName, like riskTypeId and riskTypeName below, are set
     * independently, and changing an id leaves its name unchanged.
     */
    public Integer getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(Integer checkItemId) {
        this.checkItemId = checkItemId;
    }

    // 检查项名称
    private String checkItemName;

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    //问题点
    private String problemPoint;

    //问题等级
    private String level;
    /**
     * problemPoint and level here are not linked to the fields of the same names in CheckProblem;
     * copying between them is left to callers.
     */
    public String getProblemPoint() {
        return problemPoint;
    }

    public void setProblemPoint(String problemPoint) {
        this.problemPoint = problemPoint;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    // 问题类型
    private String problemClassifyName;

    public String getProblemClassifyName() {
        return problemClassifyName;
    }

    public void setProblemClassifyName(String problemClassifyName) {
        this.problemClassifyName = problemClassifyName;
    }

    // 作业区域
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    // 风险类型id
    private Integer riskTypeId;

    public Integer getRiskTypeId() {
        return riskTypeId;
    }

    public void setRiskTypeId(Integer riskTypeId) {
        this.riskTypeId = riskTypeId;
    }

    // 风险类型
    private String riskTypeName;

    public String getRiskTypeName() {
        return riskTypeName;
    }

    public void setRiskTypeName(String riskTypeName) {
        this.riskTypeName = riskTypeName;
    }

    // 风险点名称
    private String riskNames;

    public String getRiskNames() {
        return riskNames;
    }

    public void setRiskNames(String riskNames) {
        this.riskNames = riskNames;
    }

    // 后果名称
    private String riskConsequenceNames;

    public String getRiskConsequenceNames() {
        return riskConsequenceNames;
    }

    public void setRiskConsequenceNames(String riskConsequenceNames) {
        this.riskConsequenceNames = riskConsequenceNames;
    }

    //是否专业考核
    private Integer isProfessionAssess;

    public Integer getIsProfessionAssess() {
        return isProfessionAssess;
    }

    public void setIsProfessionAssess(Integer isProfessionAssess) {
        this.isProfessionAssess = isProfessionAssess;
    }

    // 是否作业区红线问题
    private Integer isOfficeRedLine;

    /**
     * isOfficeRedLine, isTempOfficeRedLine and officeRedLineDate are independent fields: setting a
     * flag neither fills in nor clears the date, which is stored as an unparsed String, and the
     * unit-level trio below works the same way.
     */
    public Integer getIsOfficeRedLine() {
        return isOfficeRedLine;
    }

    public void setIsOfficeRedLine(Integer isOfficeRedLine) {
        this.isOfficeRedLine = isOfficeRedLine;
    }

    // 是否临时作业区红线问题
    private Integer isTempOfficeRedLine;

    public Integer getIsTempOfficeRedLine() {
        return isTempOfficeRedLine;
    }

    public void setIsTempOfficeRedLine(Integer isTempOfficeRedLine) {
        this.isTempOfficeRedLine = isTempOfficeRedLine;
    }

    // 作业区定为红线问题时间
    private String officeRedLineDate;

    public String getOfficeRedLineDate() {
        return officeRedLineDate;
    }

    public void setOfficeRedLineDate(String officeRedLineDate) {
        this.officeRedLineDate = officeRedLineDate;
    }

    // 是否单位考核
    private Integer isUnitAssess;

    public Integer getIsUnitAssess() {
        return isUnitAssess;
    }

    public void setIsUnitAssess(Integer isUnitAssess) {
        this.isUnitAssess = isUnitAssess;
    }

    // 是否单位红线问题
    private Integer isUnitRedLine;

    public Integer getIsUnitRedLine() {
        return isUnitRedLine;
    }

    public void setIsUnitRedLine(Integer isUnitRedLine) {
        this.isUnitRedLine = isUnitRedLine;
    }

    // 是否临时单位红线问题
    private Integer isTempUnitRedLine;

    public Integer getIsTempUnitRedLine() {
        return isTempUnitRedLine;
    }

    public void setIsTempUnitRedLine(Integer isTempUnitRedLine) {
        this.isTempUnitRedLine = isTempUnitRedLine;
    }

    // 单位定为红线问题时间
    private String unitRedLineDate;

    public String getUnitRedLineDate() {
        return unitRedLineDate;
    }

    public void setUnitRedLineDate(String unitRedLineDate) {
        this.unitRedLineDate = unitRedLineDate;
    }

    // 考核金额
    private Integer assessMoney;

    /**
     * Integer, so only whole numbers can be stored and an unset amount reads as null; no range is
     * enforced, so negative values are accepted.
     */
    public Integer getAssessMoney() {
        return assessMoney;
    }

    public void setAssessMoney(Integer assessMoney) {
        this.assessMoney = assessMoney;
    }

    // 整改方式
    private String handleWay;

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    // 处理级别
    private Integer handleLevel;

    /**
     * handleLevel is an Integer while handleWay is a String, and neither is derived from the
     * other.
     */
    public Integer getHandleLevel() {
        return handleLevel;
    }

    public void setHandleLevel(Integer handleLevel) {
        this.handleLevel = handleLevel;
    }

    // 所属工序
    private String workProcedures;

    /**
     * Procedures and key items are plain text here, while CheckProblem keeps an id and a name for
     * each.
     */
    public String getWorkProcedures() {
        return workProcedures;
    }

    public void setWorkProcedures(String workProcedures) {
        this.workProcedures = workProcedures;
    }

    // 关键项
    private String keyItems;

    public String getKeyItems() {
        return keyItems;
    }

    public void setKeyItems(String keyItems) {
        this.keyItems = keyItems;
    }

    // 问题来源
    private Integer type;

    /**
     * type, type1, type2, type3 and originalType are independent Integers, and nothing here
     * derives one from another; because CheckProblem declares type2 and type3 as String, copying
     * them needs a conversion.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    private Integer type1;

    public Integer getType1() {
        return type1;
    }

    public void setType1(Integer type1) {
        this.type1 = type1;
    }

    private Integer type2;

    public Integer getType2() {
        return type2;
    }

    public void setType2(Integer type2) {
        this.type2 = type2;
    }

    private Integer type3;

    public Integer getType3() {
        return type3;
    }

    public void setType3(Integer type3) {
        this.type3 = type3;
    }

    // 原始type
    private Integer originalType;

    public Integer getOriginalType() {
        return originalType;
    }

    public void setOriginalType(Integer originalType) {
        this.originalType = originalType;
    }

    // 状态
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    // 问题类型
    private Integer problemClassifyId;

    public Integer getProblemClassifyId() {
        return problemClassifyId;
    }

    public void setProblemClassifyId(Integer problemClassifyId) {
        this.problemClassifyId = problemClassifyId;
    }

    // 部门ID
    private String departmentId;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    // 来源
    private Integer source;

    /**
     * source and sourceId are set separately, and nothing checks that they agree.
     */
    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    // 来源ID
    private Integer sourceId;

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    // 是否可见
    private Integer isView;

    public Integer getIsView() {
        return isView;
    }

    public void setIsView(Integer isView) {
        this.isView = isView;
    }

    // 风险等级
    private Integer riskLevel;

    /**
     * riskLevel is an Integer while level is a String; they are separate fields with no conversion
     * between them.
     */
    public Integer getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(Integer riskLevel) {
        this.riskLevel = riskLevel;
    }

    // 设备类型
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    //关键字
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    //违规条款
    private String violationRegulation;


    public String getViolationRegulation() {
        return violationRegulation;
    }

    public void setViolationRegulation(String violationRegulation) {
        this.violationRegulation = violationRegulation;
    }

    //合理标准
    private String properStandard;


    public String getProperStandard() {
        return properStandard;
    }

    public void setProperStandard(String properStandard) {
        this.properStandard = properStandard;
    }
    //是否删除
    private Integer isDelete;

    /**
     * Only a stored flag; deleting or filtering instances by it is left to callers.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;

    }

    //严重系数
    private Double seriousValue;

    /**
     * seriousValue, checkScore and deductScore are boxed and may be null, so unboxing an unset one
     * in arithmetic such as checkScore - deductScore throws NullPointerException; no method here
     * computes one from the others.
     */
    public Double getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(Double seriousValue) {
        this.seriousValue = seriousValue;
    }

    //所占分数
    private Double checkScore;

    public Double getCheckScore() {
        return checkScore;
    }

    public void setCheckScore(Double checkScore) {
        this.checkScore = checkScore;
    }
    //扣分
    private Double deductScore;

    public Double getDeductScore() {
        return deductScore;
    }

    public void setDeductScore(Double deductScore) {
        this.deductScore = deductScore;

    }
    //问题防范措施

    private String preventiveMeasures;

    public String getPreventiveMeasures() {
        return preventiveMeasures;
    }

    public void setPreventiveMeasures(String preventiveMeasures) {
        this.preventiveMeasures = preventiveMeasures;
    }

    /**
     * Primitive, so it starts false; it is declared after the methods that read it, which Java
     * allows for fields used inside method bodies.
     */
    public boolean isSelected = false; // 是否选择
}
