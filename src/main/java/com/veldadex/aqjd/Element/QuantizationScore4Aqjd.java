/*
 * Holds one quantized score record as plain text. Most checked items get a pair of fields: a
 * *Number field for the expected value, deduction cap or minimum, and a *Count field for the
 * actual result. Alongside these pairs sit the pay totals, a remark and the name of whoever last
 * changed the record. Every field is a String behind a plain getter and setter, so nothing is
 * parsed, validated or computed here, and no field depends on another. Callers fill the object in
 * any order, and any field never set reads back as null.
 */
package com.veldadex.aqjd.Element;

@SuppressWarnings("unused")
public class QuantizationScore4Aqjd {
	/**
	 * Money values are text, so the class sets up no arithmetic link between totalMoney and
	 * actualMoney. Any difference between them has to be worked out by the caller after parsing
	 * both.
	 */
	private String actualMoney;//实发工资
	private String checkCount;//实际检查次数
	private String checkNotificationCount;//实际下达检查通知单
	private String checkNotificationNumber;//应下达检查通知单(最高扣分)
	private String  checkNumber;//应检查次数(最高扣分)
	/**
	 * Rates are stored as text exactly as given. A value such as "85%" and one such as "0.85" are
	 * both kept unchanged, because the class does not normalize the format.
	 */
	private String hiddenDangerRecheckCount;//实际隐患复查率
	private String hiddenDangerRecheckNumber;//应隐患复查率(最高扣分)
	private String importantProblemRecheckCount;//实际对高频作业复查个数
	private String importantProblemRecheckNumber;//应对高频作业复查(最高扣分)
	private String mediaCount;//实际上传音视频个数
	private String mediaNumber;//应上传音视频(最少上传)
	private String mediaProblemCount;//实际隐患音像率
	private String mediaProblemNumber;//应隐患音像率(最高扣分)
	/**
	 * This pair compares quality grades rather than counts or rates, yet it is stored the same way
	 * as every other pair, as an unparsed String.
	 */
	private String minQualityGradesCount;//实际最低质量档次
	private String minQualityGradesNumber;//应最低质量档次(最低档次)
	/**
	 * Nothing here stamps the editor automatically. The name changes only when a caller invokes
	 * the setter.
	 */
	private String modifyPersonName;//修改人姓名
	private String problemQuantifyCount;//实际安全隐患量化率
	private String problemQuantifyNumber;//应安全隐患量化率(最高扣分)
	private String refinementQuotaCount;//实际质量细化指标
	private String refinementQuotaNumber;//应质量细化指标(最高扣分)
	private String remark;//备注
	private String riskRecheckCount;//实际安全风险复查率
	private String riskRecheckNumber;//应安全风险复查率(最高扣分)
	private String totalMoney;//工资总额
	/**
	 * workItemProblem breaks the Count/Number naming used by the other pairs. It holds the actual
	 * value, while workItemProblemNumber holds the cap, so code that matches fields by the Count
	 * suffix will not find it.
	 */
	private String workItemProblem;//实际检查内容超标率
	private String workItemProblemNumber;//应检查内容超标率(最高扣分)
	/**
	 * Accessors follow the JavaBeans get/set pattern with no checks. A setter accepts null or
	 * empty text, and the matching getter returns exactly the reference that was stored.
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
	public void setImportantProblemRecheckNumber(
			String importantProblemRecheckNumber) {
		this.importantProblemRecheckNumber = importantProblemRecheckNumber;
	}
	public String getMediaCount() {
		return mediaCount;
	}
	public void setMediaCount(String mediaCount) {
		this.mediaCount = mediaCount;
	}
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
	
}
