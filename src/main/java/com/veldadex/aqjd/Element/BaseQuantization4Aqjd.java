/*
 * Holds one flat set of int tallies (recheck, problem, monitor, notification and check counts plus
 * a minimum quality grade) next to an id and a personalDivisionId. Every field is a primitive int
 * with a plain getter and setter. The class does no arithmetic, validation or cross-field checks,
 * and callers fill and read it field by field in any order.
 */
package com.veldadex.aqjd.Element;

public class BaseQuantization4Aqjd {
    /**
     * Primitive int, so a freshly built instance has id 0 rather than null, and code here cannot
     * tell an unassigned id from a real id of 0.
     */
    private int id;
    private int personalDivisionId;
    /**
     * Like every counter below, this starts at 0 and is never reset or incremented by this class,
     * so a 0 may mean either nothing was counted or the value was never set.
     */
    private int hiddenDangerRecheckTimes; // 隐患复查次数
    private int problemNumber; // 问题数量
    private int monitorNumber; // 监测数量
    private int monitorProblemNumber; // 监听问题数量
    private int checkNotificationTimes; // 检查通知次数
    private int checkTimes; // 检查次数
    private int workProblemNumber; // 工作问题数量
    private int minQualityGrades; // 最低质量评分
    private int importantProblemRecheckTimes; // 重大问题复查次数
    private int riskRecheckTimes; // 风险复查次数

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

    /**
     * Stores the value as given, so negative grades or counts are accepted; none of the setters
     * check a range.
     */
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
