/*
 * Holds a problem description as a mutable bean: profession and category ids and names, when and
 * where the problem was found, description text, image file name and uuid, emergency info, and
 * report department, number, time and version. Every field is a String or an Integer, and each is
 * stored and returned unchanged by its accessor without validation, so any field may be null.
 */
package com.widget.time;

/**
 * Cloneable makes Object.clone, used by clone() below, succeed.
 */
public class ProblemDescription implements Cloneable {
	
	private Integer id;
	/**
	 * problemType and professionType are separate Integers with no constants here, so the accepted
	 * values are whatever callers set.
	 */
	private Integer problemType;
	private String professionName;
	private Integer professionType;
	private Integer problemCategoryId;
	private String problemCategoryName;
	/**
	 * findTime and problemReportTime are kept as Strings, not Dates, so no format is checked or
	 * parsed here.
	 */
	private String findTime;
	private String findPlace;
	//问题描述
	private String description;
	//保存图片名
	private String fileName;
	//图片上传用
	private String uuid;
	//问题分类的全部名称
	private String problemCategoryAllName;
	//问题快报
	private String emergencyInfo;

	//隐患归档
	private String problemReportDepartment;
    /**
     * problemReportDepartmentId is a String, whereas problemCategoryId and professionType are
     * Integers, so matching it against an Integer id needs a conversion.
     */
    private String problemReportDepartmentId;
    private String problemReportNumber;
    private String problemReportTime;
    /**
     * problemVersion is free text; nothing here increments or compares it.
     */
    private String problemVersion;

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
	 * Object.clone copies every field, and since all of them are immutable Strings and Integers,
	 * setters on the copy never affect the original.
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
