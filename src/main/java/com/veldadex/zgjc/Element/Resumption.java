/*
 * Holds one evaluation record that ties a checker and a responsible person to a year and month, a
 * score and its ratios, and the configuration and item ids it came from. Most fields are primitive
 * int or double, so an unset value reads as 0 rather than null and cannot be told apart from a
 * real zero. The class only stores and returns values; no method converts, validates or
 * cross-checks them.
 */
package com.veldadex.zgjc.Element;

public class Resumption {
    private String allName;//恢复内容
    private String checkPersonIdCard;//检查人身份证号
    /**
     * evaluateWay, checkType and evaluateType are bare ints with no named constants in this class,
     * so their codes come from whoever fills the object.
     */
    private int evaluateWay;//评定方式
    private int accidentId;//事件调查id
    /**
     * Three separate int flags sit beside cheWuType and nothing keeps them consistent, so a record
     * can hold cheWuType 1 while isGaotie stays 0.
     */
    private int isKeche;//是否客车
    /**
     * month and year are plain ints with no range check; setMonth(13) or setMonth(0) is stored as
     * given.
     */
    private int month;//月份
    private String level;//等级构成
    private String gradation;//合格等级比例
    private String evaluateContent;//评定内容
    private int checkType;//检查类型
    private String checkPersonName;// 检查人
    private int isGaotie;//高铁
    private int isDongche;//动车
    /**
     * checkRatio, score and scoreRatio are doubles with no range or rounding applied, so a value
     * such as 0.1 keeps the usual binary floating-point error.
     */
    private double checkRatio;//检查占比
    /**
     * Holds either kind of id in one int and reads 0 when never set.
     */
    private int checkOrProblemId;//典型问题、检查项目id
    private String responsibeIdCard;//责任人身份证号
    private int year;//年份
    /**
     * With the int default, a record whose type was never set reads 0, which lies outside the
     * listed 1 to 3.
     */
    private int cheWuType;//1.高铁 2.动车 3.客车
    private double score;//得分/问题扣分
    private String riskNames;//安全风险
    private int checkEvaluateConfigId;//量化积分组成id
    private String code;//代码
    private int id;//id
    private String codeAddition;//代码加注
    private int evaluateType;//评定类型
    private double scoreRatio;//积分占比
    private int personGradationRatioId;//人员隐患 存复查不合格信息
    private String createTime;//创建时间
    private String responsibePersonName;//责任人
    /**
     * Kept as an int while score is a double, so any fractional standard must be rounded by the
     * caller before setScoreStandard.
     */
    private int scoreStandard;//积分标准

    public int getCheckType() {
        return checkType;
    }


    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getAccidentId() {
        return accidentId;
    }

    public void setAccidentId(int accidentId) {
        this.accidentId = accidentId;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public int getCheckEvaluateConfigId() {
        return checkEvaluateConfigId;
    }

    public void setCheckEvaluateConfigId(int checkEvaluateConfigId) {
        this.checkEvaluateConfigId = checkEvaluateConfigId;
    }

    public int getCheckOrProblemId() {
        return checkOrProblemId;
    }

    public void setCheckOrProblemId(int checkOrProblemId) {
        this.checkOrProblemId = checkOrProblemId;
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

    public double getCheckRatio() {
        return checkRatio;
    }

    public void setCheckRatio(double checkRatio) {
        this.checkRatio = checkRatio;
    }

    public int getCheWuType() {
        return cheWuType;
    }

    public void setCheWuType(int cheWuType) {
        this.cheWuType = cheWuType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeAddition() {
        return codeAddition;
    }

    public void setCodeAddition(String codeAddition) {
        this.codeAddition = codeAddition;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public int getEvaluateWay() {
        return evaluateWay;
    }

    public void setEvaluateWay(int evaluateWay) {
        this.evaluateWay = evaluateWay;
    }

    public String getGradation() {
        return gradation;
    }

    public void setGradation(String gradation) {
        this.gradation = gradation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Because the fields are int rather than boolean, accessors named getIsDongche, getIsGaotie
     * and getIsKeche expose properties called isDongche, isGaotie and isKeche under JavaBeans
     * naming.
     */
    public int getIsDongche() {
        return isDongche;
    }

    public void setIsDongche(int isDongche) {
        this.isDongche = isDongche;
    }

    public int getIsGaotie() {
        return isGaotie;
    }

    public void setIsGaotie(int isGaotie) {
        this.isGaotie = isGaotie;
    }

    public int getIsKeche() {
        return isKeche;
    }

    public void setIsKeche(int isKeche) {
        this.isKeche = isKeche;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getPersonGradationRatioId() {
        return personGradationRatioId;
    }

    public void setPersonGradationRatioId(int personGradationRatioId) {
        this.personGradationRatioId = personGradationRatioId;
    }

    /**
     * Accessor names keep the responsibe spelling of the fields, so anything looking them up by
     * property name must use that exact form.
     */
    public String getResponsibeIdCard() {
        return responsibeIdCard;
    }

    public void setResponsibeIdCard(String responsibeIdCard) {
        this.responsibeIdCard = responsibeIdCard;
    }

    public String getRiskNames() {
        return riskNames;
    }

    public void setRiskNames(String riskNames) {
        this.riskNames = riskNames;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getScoreRatio() {
        return scoreRatio;
    }

    public void setScoreRatio(double scoreRatio) {
        this.scoreRatio = scoreRatio;
    }

    public int getScoreStandard() {
        return scoreStandard;
    }

    public void setScoreStandard(int scoreStandard) {
        this.scoreStandard = scoreStandard;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getResponsibePersonName() {
        return responsibePersonName;
    }

    public void setResponsibePersonName(String responsibePersonName) {
        this.responsibePersonName = responsibePersonName;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }
}
