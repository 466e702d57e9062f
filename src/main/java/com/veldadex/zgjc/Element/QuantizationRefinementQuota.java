/*
 * Carries one refinement quota row for a person in a given year and month: required, adjusted,
 * total and completed check counts, plus the same split for monitoring time. All values are boxed
 * Integer, Double or String, so each starts null and stays null until its setter runs. The class
 * does no arithmetic; totals and completed amounts are stored exactly as set.
 */
package com.veldadex.zgjc.Element;

//量化细化指标
public class QuantizationRefinementQuota {
    /**
     * Only id is public; the rest are private, so id can also be written without setId, and both
     * routes hit the same field.
     */
    public Integer id;
    private String personName;//人员名称
    private String idCard;//人员身份证号
    /**
     * Boxed types let a missing value be null; assigning a getter result straight to an int or
     * double throws NullPointerException when the value was never set.
     */
    private Integer year;//年份
    private Integer month;//月份
    private String checkAddressName;//检查地点名称
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String checkItemName;//检查事项名称
    private String checkRiskName;//检查风险名称
    private Integer checkWay;//检查方式
    /**
     * numberTotal is not derived here: after setNumber(3) and setNumberAdjust(1), getNumberTotal
     * still returns null, or its last set value, until setNumberTotal is called, so whoever fills
     * the object must keep the three in step.
     */
    private Integer number;//要求次数
    private Integer numberAdjust;//调岗次数
    private Integer numberTotal;//要求总次数
    private Integer completeNumber;//完成次数
    private String monitorType;//监控行为类别
    /**
     * As with the counts, monitorTimeTotal is stored rather than computed from monitorTime and
     * monitorTimeAdjust, and nothing keeps monitorCompleteTime within it.
     */
    private Double monitorTime;//所需监控时间
    private Double monitorTimeAdjust;//调岗监控时间
    private Double monitorTimeTotal;//总监控时间
    private Double monitorCompleteTime;//完成监控时间
    /**
     * Nullable like the other fields; nothing in the class reads it except getSource.
     */
    private Integer source;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public String getCheckAddressName() {
        return checkAddressName;
    }

    public void setCheckAddressName(String checkAddressName) {
        this.checkAddressName = checkAddressName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getCheckRiskName() {
        return checkRiskName;
    }

    public void setCheckRiskName(String checkRiskName) {
        this.checkRiskName = checkRiskName;
    }

    public Integer getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(Integer checkWay) {
        this.checkWay = checkWay;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getNumberAdjust() {
        return numberAdjust;
    }

    public void setNumberAdjust(Integer numberAdjust) {
        this.numberAdjust = numberAdjust;
    }

    public Integer getNumberTotal() {
        return numberTotal;
    }

    public void setNumberTotal(Integer numberTotal) {
        this.numberTotal = numberTotal;
    }

    public Integer getCompleteNumber() {
        return completeNumber;
    }

    public void setCompleteNumber(Integer completeNumber) {
        this.completeNumber = completeNumber;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public Double getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(Double monitorTime) {
        this.monitorTime = monitorTime;
    }

    public Double getMonitorTimeAdjust() {
        return monitorTimeAdjust;
    }

    public void setMonitorTimeAdjust(Double monitorTimeAdjust) {
        this.monitorTimeAdjust = monitorTimeAdjust;
    }

    public Double getMonitorTimeTotal() {
        return monitorTimeTotal;
    }

    public void setMonitorTimeTotal(Double monitorTimeTotal) {
        this.monitorTimeTotal = monitorTimeTotal;
    }

    public Double getMonitorCompleteTime() {
        return monitorCompleteTime;
    }

    public void setMonitorCompleteTime(Double monitorCompleteTime) {
        this.monitorCompleteTime = monitorCompleteTime;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
