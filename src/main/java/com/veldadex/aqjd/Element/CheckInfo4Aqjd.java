/*
 * Carries the data of a single check record as independent fields with paired getters and setters:
 * who checked, when, where, what was checked, attached file details, train and driver details, and
 * several review counts. All fields are Integer or String, so each starts as null and may stay
 * null; nothing is defaulted, parsed or validated. Times are kept as the strings callers supply.
 * Related pairs such as id with name, or file with uuid, are set separately and nothing keeps them
 * consistent. The accessor order does not follow the field order, so search by name when adding or
 * changing a field.
 */
package com.veldadex.aqjd.Element;

public class CheckInfo4Aqjd {
    /**
     * Integer rather than int, so the id can be null before one is given; unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer id;
    private Integer status;
    private String checkPersonNames;
    /**
     * Start, end and submit times are plain Strings stored exactly as set and never parsed, so
     * compareTo orders them lexically and matches time order only if every caller uses the same
     * fixed-width format; for instance "9:00" sorts after "10:00" because '9' is greater than '1'.
     */
    private String startCheckTime;
    private String endCheckTime;
    private String submitTime;
    private Integer checkWay;
    /**
     * The is* fields are Integer, not Boolean, so they can carry more than two values plus null,
     * and no getter converts them to a boolean.
     */
    private Integer isDongche; // 是否动车检查
    private Integer isGaotie; // 是否高铁
    private Integer isKeche; // 是否客车
    private Integer checkType; // 检查类型
    private Integer isGenban; // 是否跟班
    private Integer isYecha; // 是否夜查
    private String addArea;
    private Integer checkAddressType; // 站点类型
    /**
     * A single String despite the plural name, as are checkPersonNames and checkItemNames; the
     * class does no splitting or joining of multiple names.
     */
    private String checkAddressNames; // 站点
    private String checkItemNames; // 检查项目
    private String departmentAllName; // 全路径部门名称
    private String remark; // 备注
    /**
     * file, fileName and uuid are set independently, so changing one leaves the other two
     * untouched and they can fall out of step.
     */
    private String file; // 文件路径
    private String fileName; // 文件名字
    private String uuid; // 文件唯一标识
    /**
     * Integer here but int in BaseQuantization4Aqjd, so passing getProblemNumber() into that
     * class's setProblemNumber auto-unboxes and throws NullPointerException while this value is
     * null.
     */
    private Integer problemNumber;
    private String riskName;
    /**
     * The three review counts are separate nullable Integers, and this class keeps no total of
     * them and no link to problemNumber.
     */
    private Integer perilReviewNumber;
    private Integer riskReviewNumber;
    private Integer problemReviewNumber;
    private Integer isMoblie;
    private Integer isEvaluate; // 是否评价
    /**
     * idCard and personName are stored side by side with no check that they refer to the same
     * person.
     */
    private String idCard;
    private String personName;
    private Integer isRevise; // 是否修改
    private String trainNumber;
    private String trainCode;
    private String driverInfo; // 司机信息
    /**
     * safetyProduceInfoId and safetyProduceInfoName form a pair that only the caller keeps
     * matched; setting one does not update the other.
     */
    private Integer safetyProduceInfoId;
    private String safetyProduceInfoName;
    private String chewuOwn;

    /**
     * Like every accessor here, this returns the stored field unchanged and may return null.
     */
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

    public Integer getProblemReviewNumber() {
        return problemReviewNumber;
    }

    public void setProblemReviewNumber(Integer problemReviewNumber) {
        this.problemReviewNumber = problemReviewNumber;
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

    public String getChewuOwn() {
        return chewuOwn;
    }

    public void setChewuOwn(String chewuOwn) {
        this.chewuOwn = chewuOwn;
    }
}
