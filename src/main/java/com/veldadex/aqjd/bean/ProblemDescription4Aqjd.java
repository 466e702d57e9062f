/*
 * Mutable record of one reported problem: report details, problem type and category, where and
 * when it was found, a description, and a uuid and file name. clone makes a shallow field copy.
 * Every field is a String or Integer, and both are immutable, so setting a field on the copy
 * leaves the original untouched. ProblemType4Aqjd keeps one shared static instance of this class.
 */
package com.veldadex.aqjd.bean;

public class ProblemDescription4Aqjd implements Cloneable {
	private String problemVersion;
	private String problemReportDepartment;
	/**
	 * The department id is a String while id and problemCategoryId are Integers.
	 */
	private String problemReportDepartmentId;
	private String problemReportNumber;
	/**
	 * Times are kept as plain strings here, with no format checked.
	 */
	private String problemReportTime;
	/**
	 * Integer rather than int, so it stays null until set.
	 */
	private Integer id;
	private Integer problemType;
	private String professionName;
	private Integer problemCategoryId;
	private String problemCategoryName;
	private String findTime;
	private String findPlace;
	private String description;
	private String uuid;
	private String fileName;
	private Integer professionType;
	/**
	 * Stored apart from problemCategoryName; neither is derived from the other here.
	 */
	private String problemCategoryAllName;
	
	private String emergencyInfo;// 综合管理中应急通报信息
	
	public String getProblemVersion() {
		return problemVersion;
	}

	public void setProblemVersion(String problemVersion) {
		this.problemVersion = problemVersion;
	}

	public String getProblemReportDepartment() {
		return problemReportDepartment;
	}

	public void setProblemReportDepartment(String problemReportDepartment) {
		this.problemReportDepartment = problemReportDepartment;
	}

	public String getProblemReportDepartmentId() {
		return problemReportDepartmentId;
	}

	public void setProblemReportDepartmentId(String problemReportDepartmentId) {
		this.problemReportDepartmentId = problemReportDepartmentId;
	}

	public String getProblemReportNumber() {
		return problemReportNumber;
	}

	public void setProblemReportNumber(String problemReportNumber) {
		this.problemReportNumber = problemReportNumber;
	}

	public String getProblemReportTime() {
		return problemReportTime;
	}

	public void setProblemReportTime(String problemReportTime) {
		this.problemReportTime = problemReportTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getProblemType() {
		return problemType;
	}

	public void setProblemType(Integer problemType) {
		this.problemType = problemType;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public Integer getProblemCategoryId() {
		return problemCategoryId;
	}

	public void setProblemCategoryId(Integer problemCategoryId) {
		this.problemCategoryId = problemCategoryId;
	}

	public String getProblemCategoryName() {
		return problemCategoryName;
	}

	public void setProblemCategoryName(String problemCategoryName) {
		this.problemCategoryName = problemCategoryName;
	}

	public String getFindTime() {
		return findTime;
	}

	public void setFindTime(String findTime) {
		this.findTime = findTime;
	}

	public String getFindPlace() {
		return findPlace;
	}

	public void setFindPlace(String findPlace) {
		this.findPlace = findPlace;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getProfessionType() {
		return professionType;
	}

	public void setProfessionType(Integer professionType) {
		this.professionType = professionType;
	}

	public String getProblemCategoryAllName() {
		return problemCategoryAllName;
	}

	public void setProblemCategoryAllName(String problemCategoryAllName) {
		this.problemCategoryAllName = problemCategoryAllName;
	}

	/**
	 * super.clone can't fail because the class implements Cloneable, but the checked exception is
	 * still declared, so callers must catch or rethrow it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getEmergencyInfo() {
		return emergencyInfo;
	}

	public void setEmergencyInfo(String emergencyInfo) {
		this.emergencyInfo = emergencyInfo;
	}

}
