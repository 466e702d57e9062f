/*
 * Holds one problem record as a flat set of fields, each with a getter and setter, and carries no
 * logic of its own: every setter stores its argument as given and every getter returns it
 * unchanged. Almost every field is a boxed Integer, Double or String, so a value that was never
 * set reads back as null rather than zero, and callers that unbox must check first. Dates are kept
 * as plain strings, so no format is parsed or checked here. A separate isSelected flag, false by
 * default, lets a list mark entries without touching the record's own data.
 */
package com.veldadex.aqjd.Element;

public class ProblemBase4Aqjd {

    /**
     * Public as well as reachable through getId and setId, so code can write it directly without
     * the setter; both paths change the same field.
     */
    public Integer id;

    /**
     * departmentName and departmentId are stored independently, so setting one never updates the
     * other and the two can disagree.
     */
    private String departmentName;

    private Integer checkItemId;

    private String checkItemName;

    /**
     * Text fields accept any string, including null or empty, since no setter trims or validates
     * its argument.
     */
    private  String problemPoint;
    /**
     * 单位等级
     */
    private String level;

    private String problemClassifyName;

    private String position;

    /**
     * riskTypeId and riskTypeName are two separate fields; nothing ties the name to the id, so
     * changing one leaves the other as it was.
     */
    private  Integer riskTypeId;

    private  String  riskTypeName;

    /**
     * riskNames and riskConsequenceNames each hold their text in a single String, and this class
     * does no splitting or joining of them.
     */
    private  String riskNames;

    private  String riskConsequenceNames;
    /**
     * 是否需要专业检查
     */
    private Integer isProfessionAssess;
    /**
     * 是否部级月红线
     */
    private Integer isOfficeRedLine;
    /**
     * 是否部级临时红线
     */
    private Integer isTempOfficeRedLine;
    /**
     * 部级红线生效日期
     */
    private String officeRedLineDate;
    /**
     * 是否需要单位考核
     */
    private Integer isUnitAssess;
    /**
     * 是否单位月红线
     */
    private Integer isUnitRedLine;
    /**
     * 是否单位临时红线
     */
    private Integer isTempUnitRedLine;
    /**
     * 单位红线生效日期
     */
    private String unitRedLineDate;


    /**
     * 扣减金额
     */
    private Integer assessMoney;

    /**
     * handleWay is text and handleLevel a nullable Integer; no rule here links them, so either may
     * be set without the other.
     */
    private String handleWay;
    private Integer handleLevel;

    private String workProcedures;

    private String keyItems;
    /**
     * type, type1, type2, type3 and originalType are separate nullable Integers; setting type
     * leaves originalType untouched, so they differ only when callers set them differently.
     */
    private  Integer type;
    private Integer type1;
    private Integer type2;
    private Integer type3;
    private  Integer originalType;

    /**
     * status and isDelete are nullable Integer codes with no allowed set enforced here, so any
     * integer or null is stored.
     */
    private Integer status;

    private  Integer problemClassifyId;

    /**
     * A String, unlike the Integer ids around it, so matching it against a numeric id needs a
     * conversion first.
     */
    private String departmentId;

    /**
     * source and sourceId are stored side by side but never checked against each other.
     */
    private  Integer  source;

    private Integer sourceId;

    private  Integer isView;

    /**
     * riskLevel is a nullable Integer with no range check; a missing level reads null, not 0.
     */
    private Integer riskLevel;

    private String deviceType;
    private String keyWord;
    //违章依据
    private  String violationRegulation;
    //正确标准
    private  String properStandard;
    private Integer  isDelete;
    /**
     * seriousValue, checkScore and deductScore are Double, so each may be null and is subject to
     * floating-point rounding; deductScore is not derived from checkScore, and no sign or range is
     * enforced.
     */
    private Double  seriousValue;
    private Double  checkScore;
    private  Double deductScore;
    private  String preventiveMeasures;

    /**
     * Public and initialised to false, so each new record starts unselected; the accessors below
     * name the bean property selected, while the field itself is called isSelected.
     */
    public boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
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

    public String getProblemClassifyName() {
        return problemClassifyName;
    }

    public void setProblemClassifyName(String problemClassifyName) {
        this.problemClassifyName = problemClassifyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getRiskTypeId() {
        return riskTypeId;
    }

    public void setRiskTypeId(Integer riskTypeId) {
        this.riskTypeId = riskTypeId;
    }

    public String getRiskTypeName() {
        return riskTypeName;
    }

    public void setRiskTypeName(String riskTypeName) {
        this.riskTypeName = riskTypeName;
    }

    public String getRiskNames() {
        return riskNames;
    }

    public void setRiskNames(String riskNames) {
        this.riskNames = riskNames;
    }

    public String getRiskConsequenceNames() {
        return riskConsequenceNames;
    }

    public void setRiskConsequenceNames(String riskConsequenceNames) {
        this.riskConsequenceNames = riskConsequenceNames;
    }

    /**
     * Returns null when never set, so a check such as getIsProfessionAssess() == 1 throws
     * NullPointerException on unboxing unless null is ruled out first.
     */
    public Integer getIsProfessionAssess() {
        return isProfessionAssess;
    }

    public void setIsProfessionAssess(Integer isProfessionAssess) {
        this.isProfessionAssess = isProfessionAssess;
    }

    public Integer getIsOfficeRedLine() {
        return isOfficeRedLine;
    }

    public void setIsOfficeRedLine(Integer isOfficeRedLine) {
        this.isOfficeRedLine = isOfficeRedLine;
    }

    public Integer getIsTempOfficeRedLine() {
        return isTempOfficeRedLine;
    }

    public void setIsTempOfficeRedLine(Integer isTempOfficeRedLine) {
        this.isTempOfficeRedLine = isTempOfficeRedLine;
    }

    /**
     * Returns the date text exactly as stored; nothing parses it, so sorting by this value
     * compares strings, not dates.
     */
    public String getOfficeRedLineDate() {
        return officeRedLineDate;
    }

    public void setOfficeRedLineDate(String officeRedLineDate) {
        this.officeRedLineDate = officeRedLineDate;
    }

    public Integer getIsUnitAssess() {
        return isUnitAssess;
    }

    public void setIsUnitAssess(Integer isUnitAssess) {
        this.isUnitAssess = isUnitAssess;
    }

    public Integer getIsUnitRedLine() {
        return isUnitRedLine;
    }

    public void setIsUnitRedLine(Integer isUnitRedLine) {
        this.isUnitRedLine = isUnitRedLine;
    }

    public Integer getIsTempUnitRedLine() {
        return isTempUnitRedLine;
    }

    public void setIsTempUnitRedLine(Integer isTempUnitRedLine) {
        this.isTempUnitRedLine = isTempUnitRedLine;
    }

    public String getUnitRedLineDate() {
        return unitRedLineDate;
    }

    public void setUnitRedLineDate(String unitRedLineDate) {
        this.unitRedLineDate = unitRedLineDate;
    }

    /**
     * An Integer, so amounts are whole numbers only and read null when unset.
     */
    public Integer getAssessMoney() {
        return assessMoney;
    }

    public void setAssessMoney(Integer assessMoney) {
        this.assessMoney = assessMoney;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public Integer getHandleLevel() {
        return handleLevel;
    }

    public void setHandleLevel(Integer handleLevel) {
        this.handleLevel = handleLevel;
    }

    public String getWorkProcedures() {
        return workProcedures;
    }

    public void setWorkProcedures(String workProcedures) {
        this.workProcedures = workProcedures;
    }

    public String getKeyItems() {
        return keyItems;
    }

    public void setKeyItems(String keyItems) {
        this.keyItems = keyItems;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType1() {
        return type1;
    }

    public void setType1(Integer type1) {
        this.type1 = type1;
    }

    public Integer getType2() {
        return type2;
    }

    public void setType2(Integer type2) {
        this.type2 = type2;
    }

    public Integer getType3() {
        return type3;
    }

    public void setType3(Integer type3) {
        this.type3 = type3;
    }

    public Integer getOriginalType() {
        return originalType;
    }

    public void setOriginalType(Integer originalType) {
        this.originalType = originalType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getProblemClassifyId() {
        return problemClassifyId;
    }

    public void setProblemClassifyId(Integer problemClassifyId) {
        this.problemClassifyId = problemClassifyId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getIsView() {
        return isView;
    }

    public void setIsView(Integer isView) {
        this.isView = isView;
    }

    public Integer getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(Integer riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getViolationRegulation() {
        return violationRegulation;
    }

    public void setViolationRegulation(String violationRegulation) {
        this.violationRegulation = violationRegulation;
    }

    public String getProperStandard() {
        return properStandard;
    }

    public void setProperStandard(String properStandard) {
        this.properStandard = properStandard;
    }

    /**
     * Only stores the flag; setting it does not remove the record or change any other field.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Double getSeriousValue() {
        return seriousValue;
    }

    public void setSeriousValue(Double seriousValue) {
        this.seriousValue = seriousValue;
    }

    public Double getCheckScore() {
        return checkScore;
    }

    public void setCheckScore(Double checkScore) {
        this.checkScore = checkScore;
    }

    public Double getDeductScore() {
        return deductScore;
    }

    public void setDeductScore(Double deductScore) {
        this.deductScore = deductScore;
    }

    public String getPreventiveMeasures() {
        return preventiveMeasures;
    }

    /**
     * Stores the reference as given; passing null clears the value.
     */
    public void setPreventiveMeasures(String preventiveMeasures) {
        this.preventiveMeasures = preventiveMeasures;
    }
}
