/*
 * Carries one inspection record: who checked, when and where, what kind of check, several flags,
 * an attached file, counts of problems and reviews, the inspected person, and a group of
 * train-related fields. Every member is a private field behind a getter and setter that store or
 * return the value unchanged, so no field depends on or updates another. Numeric fields use
 * Integer rather than int, so each starts as null and stays null until set. Code that unboxes a
 * getter such as getCheckType() into an int throws NullPointerException on a record where that
 * field was never filled. Times are kept as Strings in whatever format the caller supplied.
 */
package com.veldadex.zgjc.Element;

/**
 * 检查确信息
 */
public class CheckInfo {

    /**
     * id is a nullable Integer and uuid is a separate String identifier; the two are independent,
     * and neither is generated by this class.
     */
    private Integer id;//id
    private String uuid;//唯一标识
    private String checkPersonNames;//检查人
    /**
     * Start, end and submit times are unparsed Strings, so nothing checks that the text is a date
     * or that the start comes before the end.
     */
    private String startCheckTime;//检查开始时间
    private String endCheckTime;//检查结束时间
    private String submitTime;//提交时间
    /**
     * Coded fields such as checkType and checkWay are stored as given; a value outside the listed
     * codes is accepted and kept.
     */
    private Integer checkType;//检查类型1：地铁2：施工3点外4：日常
    private Integer checkWay;//出行0：随车1：独立出行
    private Integer status;//状态
    /**
     * The isX flags are Integer codes, not booleans, so each can hold null, 0, 1 or any other int;
     * callers comparing them must handle null first.
     */
    private Integer isGenban;//是否跟班2：1：是0：否
    private Integer isYecha;//是否夜查
    private String addArea;//地点（手工添加）
    private Integer checkAddressType;//检查地点类型1：地铁站2：终到站3：默认4：相关处所5：点外基地
    private String checkAddressNames;//检查地点名称
    private String remark;//备注
    /**
     * fileName and file are set independently; setting one never fills or clears the other.
     */
    private String fileName;//附件名称
    private String file;//压缩包附件
    private Integer isGaotie;//是否高铁
    private Integer isDongche;//是否动车
    private Integer isKeche;//是否客车
    private String checkItemNames;//检查项名称
    private String departmentAllName;//检查部门
    /**
     * problemNumber is a stored count, not computed from checkItemNames or any other field, so it
     * matches the actual problems only if the caller keeps it in step.
     */
    private Integer problemNumber;//问题数量
    private String riskName;//命中风险
    private Integer perilReviewNumber;//命中风险复查数量
    private Integer riskReviewNumber;//命中风险事项检查
    /**
     * These accessors appear before the declaration of problemReviewNumber further down; Java lets
     * a field be used anywhere in its class, so the order has no effect.
     */
    public Integer getProblemReviewNumber() {
        return problemReviewNumber;
    }

    public void setProblemReviewNumber(Integer problemReviewNumber) {
        this.problemReviewNumber = problemReviewNumber;
    }

    private Integer problemReviewNumber;//检查项问题复查数量
    private Integer isMoblie;//是否移动端检查
    private Integer isEvaluate;//当前是否存在安全质量评价

    public Integer getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(Integer isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public Integer getIsMoblie() {
        return isMoblie;
    }

    public void setIsMoblie(Integer isMoblie) {
        this.isMoblie = isMoblie;
    }

    /**
     * 被检查人
     * */
    private String idCard;//移动端人员身份证号
    private String personName;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * 车务系统默认值*/
    private Integer isRevise;//车务系统字段0:不可修改1:可以修改
    private String trainNumber;//机车车号
    private String trainCode;//车型
    private String driverInfo;//胜任情况
    /**
     * safetyProduceInfoId and safetyProduceInfoName are stored separately, so changing the id does
     * not update the name.
     */
    private Integer safetyProduceInfoId;//设备管理单位Id
    private String safetyProduceInfoName;//设备管理单位

    public Integer getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(Integer isRevise) {
        this.isRevise = isRevise;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainCode() {
        return trainCode;
    }

    public void setTrainCode(String trainCode) {
        this.trainCode = trainCode;
    }

    public String getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(String driverInfo) {
        this.driverInfo = driverInfo;
    }

    public Integer getSafetyProduceInfoId() {
        return safetyProduceInfoId;
    }

    public void setSafetyProduceInfoId(Integer safetyProduceInfoId) {
        this.safetyProduceInfoId = safetyProduceInfoId;
    }

    public String getSafetyProduceInfoName() {
        return safetyProduceInfoName;
    }

    public void setSafetyProduceInfoName(String safetyProduceInfoName) {
        this.safetyProduceInfoName = safetyProduceInfoName;
    }

    /**
     * chewuOwn is a String declared among the accessors; like every other field, it is null until
     * set.
     */
    private String chewuOwn;//11大车务系统确权标识

    public String getChewuOwn() {
        return chewuOwn;
    }

    public void setChewuOwn(String chewuOwn) {
        this.chewuOwn = chewuOwn;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCheckPersonNames() {
        return checkPersonNames;
    }

    public void setCheckPersonNames(String checkPersonNames) {
        this.checkPersonNames = checkPersonNames;
    }

    public String getStartCheckTime() {
        return startCheckTime;
    }

    public void setStartCheckTime(String startCheckTime) {
        this.startCheckTime = startCheckTime;
    }

    public String getEndCheckTime() {
        return endCheckTime;
    }

    public void setEndCheckTime(String endCheckTime) {
        this.endCheckTime = endCheckTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public Integer getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(Integer checkWay) {
        this.checkWay = checkWay;
    }

    public Integer getIsGenban() {
        return isGenban;
    }

    public void setIsGenban(Integer isGenban) {
        this.isGenban = isGenban;
    }

    public Integer getIsYecha() {
        return isYecha;
    }

    public void setIsYecha(Integer isYecha) {
        this.isYecha = isYecha;
    }

    public String getAddArea() {
        return addArea;
    }

    public void setAddArea(String addArea) {
        this.addArea = addArea;
    }

    public Integer getCheckAddressType() {
        return checkAddressType;
    }

    public void setCheckAddressType(Integer checkAddressType) {
        this.checkAddressType = checkAddressType;
    }

    public String getCheckAddressNames() {
        return checkAddressNames;
    }

    public void setCheckAddressNames(String checkAddressNames) {
        this.checkAddressNames = checkAddressNames;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getIsGaotie() {
        return isGaotie;
    }

    public void setIsGaotie(Integer isGaotie) {
        this.isGaotie = isGaotie;
    }

    public Integer getIsDongche() {
        return isDongche;
    }

    public void setIsDongche(Integer isDongche) {
        this.isDongche = isDongche;
    }

    public Integer getIsKeche() {
        return isKeche;
    }

    public void setIsKeche(Integer isKeche) {
        this.isKeche = isKeche;
    }

    public String getCheckItemNames() {
        return checkItemNames;
    }

    public void setCheckItemNames(String checkItemNames) {
        this.checkItemNames = checkItemNames;
    }

    public String getDepartmentAllName() {
        return departmentAllName;
    }

    public void setDepartmentAllName(String departmentAllName) {
        this.departmentAllName = departmentAllName;
    }

    public Integer getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(Integer problemNumber) {
        this.problemNumber = problemNumber;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    public Integer getPerilReviewNumber() {
        return perilReviewNumber;
    }

    public void setPerilReviewNumber(Integer perilReviewNumber) {
        this.perilReviewNumber = perilReviewNumber;
    }

    public Integer getRiskReviewNumber() {
        return riskReviewNumber;
    }

    public void setRiskReviewNumber(Integer riskReviewNumber) {
        this.riskReviewNumber = riskReviewNumber;
    }
}
