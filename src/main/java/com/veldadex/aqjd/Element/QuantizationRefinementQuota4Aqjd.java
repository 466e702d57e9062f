/*
 * Holds one person's record for a given year and month, with planned, adjusted and total counts
 * and times alongside what was completed, as private fields behind getters and setters. Nothing
 * here computes anything: numberTotal is not derived from number plus numberAdjust, and
 * monitorTimeTotal is not derived from monitorTime plus monitorTimeAdjust, so each value is only
 * what a caller last set. All fields are boxed types and read null until set.
 */
package com.veldadex.aqjd.Element;

public class QuantizationRefinementQuota4Aqjd {
/**
 * id is public and also reachable through getId and setId, while source, declared next, is
 * private, with its accessors placed last in the class.
 */
public  Integer  id;
private  Integer   source;

    private  String personName;
    private String  idCard;

    /**
     * year and month are separate nullable Integers with no range check, so a month of 0 or 13 is
     * stored as given.
     */
    private  Integer   year;
    private  Integer   month;
    private  String    checkAddressName;

    /**
     * Start and end times are plain strings; nothing parses either one or checks that endTime
     * follows startTime.
     */
    private  String   startTime;

    private  String   endTime;

    private  String   checkItemName;

    private  String   checkRiskName;

    /**
     * A nullable Integer code; no set of allowed values is enforced here.
     */
    private  Integer   checkWay;

    private  Integer    number;

    private  Integer      numberAdjust;

    /**
     * For example, number 10 and numberAdjust 2 leave numberTotal null until a caller sets it, say
     * to 12.
     */
    private  Integer      numberTotal;

    private Integer       completeNumber;

    private String        monitorType;

    /**
     * Times are Double, so sums of them may show floating-point rounding; monitorCompleteTime has
     * no link to monitorTimeTotal.
     */
    private Double       monitorTime;

    private Double       monitorTimeAdjust;

    private Double       monitorTimeTotal;

    private Double       monitorCompleteTime;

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
