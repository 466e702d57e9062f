/*
 * Collects one set of quantized scoring results: for most categories a deduction or count value
 * and a matching score value, plus money amounts, a source and a remark. Every field is a String,
 * even the numeric ones, so the class does no arithmetic and each value stays null until its
 * setter runs. Callers must parse the text themselves before adding or comparing scores.
 */
package com.veldadex.zgjc.Element;

//量化评分对象（由于和人员无关，所以直接命名为量化评分）
public class QuantizationScore {
    /**
     * Numbers are held as text, so a value like "2.5" must be parsed before use; parsing a null or
     * non-numeric value with Double.parseDouble throws.
     */
    private String checkNumber;//检查次数
    /**
     * workItemProblem has a deduction in workItemProblemNumber but, unlike the other categories,
     * no matching Count field.
     */
    private String workItemProblem;//工程项目问题
    private String workItemProblemNumber;//工程项目问题扣分
    /**
     * Fields ending in Number pair with fields ending in Count for ten of the eleven Number
     * fields, for example importantProblemRecheckNumber with importantProblemRecheckCount; the
     * class keeps each pair independent and never derives one from the other.
     */
    private String importantProblemRecheckNumber;//重大问题复查扣分
    /**
     * actualMoney and totalMoney are separate strings; nothing here derives the actual amount from
     * the converted total or from any deduction.
     */
    private String actualMoney;//实际考核金额
    private String mediaProblemNumber;//媒体发现问题扣分
    private String totalMoney;//分值折算
    private String refinementQuotaNumber;//量化细化指标扣分（检查事项、监控行为时间）
    private String problemQuantifyNumber;//问题量化积分
    private String riskRecheckNumber;//风险复查扣分
    private String minQualityGradesNumber;//基层单位打分最低合格档积分
    private String hiddenDangerRecheckNumber;//隐患复查扣分
    private String checkNotificationNumber;//两单积分

    /**
     * Score counterparts of the fields above; they are set independently, so changing a deduction
     * through its setter leaves the matching score untouched.
     */
    private String importantProblemRecheckCount;//重大问题复查分数
    private String mediaProblemCount;//媒体发现问题分数
    private String problemQuantifyCount;//问题量化分数
    private String mediaCount;//媒体分数
    private String refinementQuotaCount;//量化细化指标分数
    private String hiddenDangerRecheckCount;//隐患复查分数
    private String riskRecheckCount;//风险复查分数
    private String minQualityGradesCount;//基层单位打分最低合格档分数
    private String checkNotificationCount;//两单分数
    private String checkCount;//检查次数分数

    private String modifyPersonName;//积分来源
    private String remark;//备注3

    /**
     * Accessor names follow the field names exactly, including the Number and Count suffixes, so
     * any binding by property name would need keys that match them.
     */
    public String getImportantProblemRecheckCount() {
        return importantProblemRecheckCount;
    }

    public void setImportantProblemRecheckCount(String importantProblemRecheckCount) {
        this.importantProblemRecheckCount = importantProblemRecheckCount;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(String actualMoney) {
        this.actualMoney = actualMoney;
    }

    public String getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }

    public String getCheckNotificationCount() {
        return checkNotificationCount;
    }

    public void setCheckNotificationCount(String checkNotificationCount) {
        this.checkNotificationCount = checkNotificationCount;
    }

    public String getCheckNotificationNumber() {
        return checkNotificationNumber;
    }

    public void setCheckNotificationNumber(String checkNotificationNumber) {
        this.checkNotificationNumber = checkNotificationNumber;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String getHiddenDangerRecheckCount() {
        return hiddenDangerRecheckCount;
    }

    public void setHiddenDangerRecheckCount(String hiddenDangerRecheckCount) {
        this.hiddenDangerRecheckCount = hiddenDangerRecheckCount;
    }

    public String getHiddenDangerRecheckNumber() {
        return hiddenDangerRecheckNumber;
    }

    public void setHiddenDangerRecheckNumber(String hiddenDangerRecheckNumber) {
        this.hiddenDangerRecheckNumber = hiddenDangerRecheckNumber;
    }

    public String getImportantProblemRecheckNumber() {
        return importantProblemRecheckNumber;
    }

    public void setImportantProblemRecheckNumber(String importantProblemRecheckNumber) {
        this.importantProblemRecheckNumber = importantProblemRecheckNumber;
    }

    public String getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(String mediaCount) {
        this.mediaCount = mediaCount;
    }

    /**
     * Getter and setter for mediaNumber, which is declared at the end of the class; Java resolves
     * fields regardless of declaration order, so these behave like the others.
     */
    public String getMediaNumber() {
        return mediaNumber;
    }

    public void setMediaNumber(String mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public String getMediaProblemCount() {
        return mediaProblemCount;
    }

    public void setMediaProblemCount(String mediaProblemCount) {
        this.mediaProblemCount = mediaProblemCount;
    }

    public String getMediaProblemNumber() {
        return mediaProblemNumber;
    }

    public void setMediaProblemNumber(String mediaProblemNumber) {
        this.mediaProblemNumber = mediaProblemNumber;
    }

    public String getMinQualityGradesCount() {
        return minQualityGradesCount;
    }

    public void setMinQualityGradesCount(String minQualityGradesCount) {
        this.minQualityGradesCount = minQualityGradesCount;
    }

    public String getMinQualityGradesNumber() {
        return minQualityGradesNumber;
    }

    public void setMinQualityGradesNumber(String minQualityGradesNumber) {
        this.minQualityGradesNumber = minQualityGradesNumber;
    }

    public String getModifyPersonName() {
        return modifyPersonName;
    }

    public void setModifyPersonName(String modifyPersonName) {
        this.modifyPersonName = modifyPersonName;
    }

    public String getProblemQuantifyCount() {
        return problemQuantifyCount;
    }

    public void setProblemQuantifyCount(String problemQuantifyCount) {
        this.problemQuantifyCount = problemQuantifyCount;
    }

    public String getProblemQuantifyNumber() {
        return problemQuantifyNumber;
    }

    public void setProblemQuantifyNumber(String problemQuantifyNumber) {
        this.problemQuantifyNumber = problemQuantifyNumber;
    }

    public String getRefinementQuotaCount() {
        return refinementQuotaCount;
    }

    public void setRefinementQuotaCount(String refinementQuotaCount) {
        this.refinementQuotaCount = refinementQuotaCount;
    }

    public String getRefinementQuotaNumber() {
        return refinementQuotaNumber;
    }

    public void setRefinementQuotaNumber(String refinementQuotaNumber) {
        this.refinementQuotaNumber = refinementQuotaNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRiskRecheckCount() {
        return riskRecheckCount;
    }

    public void setRiskRecheckCount(String riskRecheckCount) {
        this.riskRecheckCount = riskRecheckCount;
    }

    public String getRiskRecheckNumber() {
        return riskRecheckNumber;
    }

    public void setRiskRecheckNumber(String riskRecheckNumber) {
        this.riskRecheckNumber = riskRecheckNumber;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getWorkItemProblem() {
        return workItemProblem;
    }

    public void setWorkItemProblem(String workItemProblem) {
        this.workItemProblem = workItemProblem;
    }

    public String getWorkItemProblemNumber() {
        return workItemProblemNumber;
    }

    public void setWorkItemProblemNumber(String workItemProblemNumber) {
        this.workItemProblemNumber = workItemProblemNumber;
    }

    /**
     * Pairs with mediaCount and is kept apart from mediaProblemNumber; like every field here it is
     * text and starts null.
     */
    private String mediaNumber;//媒体发现问题次数

}
