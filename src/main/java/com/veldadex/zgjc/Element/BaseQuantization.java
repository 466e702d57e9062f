/*
 * Holds one set of per-safety-officer quotas and per-check problem limits as plain int fields,
 * each read and written only through its matching getter and setter, with no validation or derived
 * values. Because every field is a primitive int, a new instance reports 0 for every quota and for
 * id, so a caller cannot tell an unset quota from one set to zero.
 */
package com.veldadex.zgjc.Element;

/**
 * 基本量化
 */
public class BaseQuantization {
    /**
     * Any int is accepted unchanged, including negatives; nothing here caps or range-checks a
     * quota.
     */
    private int checkTimes;//每安全员 检查次数
    private int checkNotificationTimes;//每安全员每月检查通知书数量
    private int hiddenDangerRecheckTimes;//每安全员每月隐患复查数量
    /**
     * personalDivisionId and id are plain ints like the quotas, so both read 0 until their setters
     * are called.
     */
    private int personalDivisionId;//人员单位id
    private int minQualityGrades;//每安全员每月计入最低安全质量分级量
    private int importantProblemRecheckTimes;//每安全员每月计入重点问题复查次数
    private int monitorProblemNumber;//每安全员每月计入监控干部问题数量
    private int monitorNumber;//每安全员每月计入监控次数
    private int id;//量化id
    /**
     * problemNumber and workProblemNumber are separate limits, so a caller must pick the one that
     * matches the kind of check; this class does not choose between them.
     */
    private int problemNumber;//一次检查问题上限(日常/地铁/终到/初乘)
    private int workProblemNumber;//一次检查问题上限(作业/调车)
    private int riskRecheckTimes;//一次检查复查风险事项
    /**
     * Each accessor pair returns or overwrites exactly one field and has no effect on any other
     * field.
     */
    public int getRiskRecheckTimes() {
        return riskRecheckTimes;
    }

    public void setRiskRecheckTimes(int riskRecheckTimes) {
        this.riskRecheckTimes = riskRecheckTimes;
    }

    public int getCheckNotificationTimes() {
        return checkNotificationTimes;
    }

    public void setCheckNotificationTimes(int checkNotificationTimes) {
        this.checkNotificationTimes = checkNotificationTimes;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    public int getHiddenDangerRecheckTimes() {
        return hiddenDangerRecheckTimes;
    }

    public void setHiddenDangerRecheckTimes(int hiddenDangerRecheckTimes) {
        this.hiddenDangerRecheckTimes = hiddenDangerRecheckTimes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImportantProblemRecheckTimes() {
        return importantProblemRecheckTimes;
    }

    public void setImportantProblemRecheckTimes(int importantProblemRecheckTimes) {
        this.importantProblemRecheckTimes = importantProblemRecheckTimes;
    }

    public int getMinQualityGrades() {
        return minQualityGrades;
    }

    public void setMinQualityGrades(int minQualityGrades) {
        this.minQualityGrades = minQualityGrades;
    }

    public int getMonitorNumber() {
        return monitorNumber;
    }

    public void setMonitorNumber(int monitorNumber) {
        this.monitorNumber = monitorNumber;
    }

    public int getMonitorProblemNumber() {
        return monitorProblemNumber;
    }

    public void setMonitorProblemNumber(int monitorProblemNumber) {
        this.monitorProblemNumber = monitorProblemNumber;
    }

    public int getPersonalDivisionId() {
        return personalDivisionId;
    }

    public void setPersonalDivisionId(int personalDivisionId) {
        this.personalDivisionId = personalDivisionId;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
    }

    public int getWorkProblemNumber() {
        return workProblemNumber;
    }

    public void setWorkProblemNumber(int workProblemNumber) {
        this.workProblemNumber = workProblemNumber;
    }
}
