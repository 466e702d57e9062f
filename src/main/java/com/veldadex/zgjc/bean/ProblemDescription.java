/*
 * Mutable holder for one reported problem: type, profession, category, time and place found,
 * description, uuid, picture names, report department, number, time, version and emergency
 * details. It has getters and setters and a public clone, which produces a second instance with
 * the same field values.
 */
package com.veldadex.zgjc.bean;

/**
 * 问题上报描述
 */
public class ProblemDescription implements Cloneable {
	/**
	 * All fields start null; every Integer must be set before it is unboxed to int.
	 */
	private Integer id; // 主键
	private Integer problemType; // 问题类型 ：隐患，违章违纪，环境因素，不安全行为
	private String professionName; // 专业名称
	private Integer problemCategoryId;
	private String problemCategoryName;
	/**
	 * Stored as an unparsed string, so no time format is checked.
	 */
	private String findTime; // 发现时间
	private String findPlace; // 发现地点
	private String description;// 问题描述
	private String uuid; // uuid问题唯一标识
	private String fileName; // 图片名称,用“；”分隔
	private Integer professionType; // 专业类型
	private String problemCategoryAllName;
	/**
	 * The version and report fields have no defaults; getters return null until the matching
	 * setter runs.
	 */
	private String problemVersion;
	private String problemReportDepartment;
	private String problemReportDepartmentId;
	private String problemReportNumber;
	/**
	 * Kept as text, like findTime, with no format check.
	 */
	private String problemReportTime;
	private String emergencyInfo;
	
	
	
	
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
	 * Object.clone copies every field reference. Because the fields are Integer and String, which
	 * are immutable, setting a field on the copy leaves the original unchanged. The exception
	 * cannot occur, since the class implements Cloneable.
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
