/*
 * Describes one problem recorded during a check as a mutable bean: category and risk-type ids with
 * their names, level, rectification deadline and requirements, owning and executing units, image
 * file name and uuid, status, creator, and creation and solve times. Fields are private, and their
 * accessors store and return values unchanged with no validation, so any field may be null. The
 * risk-type id is reachable under two property names, and clone() makes a shallow copy.
 */
package com.widget.time;

import java.util.Date;

/**
 * Cloneable lets clone() call Object.clone without getting CloneNotSupportedException.
 */
public class CheckProblem implements Cloneable {
	
	private Integer id;
	private Integer professionType; //专业类型
	
	private Integer chewuType;

	private String executeAllUnitName;
	private Integer isRecheck;
	/**
	 * checkInfoId is a plain Integer; nothing here ties it to an existing CheckInfo or checks that
	 * it is set.
	 */
	private Integer checkInfoId;
	private Integer problemCategoryId;
	/**
	 * problemRiskTypeId backs two accessor pairs, getProblemRiskTypeId/setProblemRiskTypeId and
	 * getRiskType/setRiskType. A write through either pair is seen by both, and a serializer that
	 * goes by getter names would list the same value as both riskType and problemRiskTypeId.
	 */
	private Integer problemRiskTypeId;
	private Integer isExamine;
	private String problemCategoryName;

	private String problemCategoryAllName;
	private String problemRiskTypeName;

	/**
	 * level is free text here, not an enum or a number, so any String is accepted.
	 */
	private String level;
	//问题名称
	private String name;
	//整改期限
	private String timeLimit;
	//整改要求
	private String requirements;
	private Integer unitId;
	private String unitName;
	//保存图片名
	private String fileName;
	//图片上传用
	private String uuid;
	//问题描述
	private String description;
	/**
	 * unitId/unitName and executeUnitId/executeUnitName are separate pairs, and no name is derived
	 * from its id, so each name has to be set alongside its id.
	 */
	private Integer executeUnitId;
	private String executeUnitName;
	/**
	 * status is an Integer with no range check and no set of constants in this class.
	 */
	private Integer status;

	private Integer userId;
	private String userName;
	//创建时间
	private Date createTime;
	//评价
	private String opinion;
	//解决时间
	private Date solveTime;
	//问题分类名称
	private String problemDivideNames;
	//问题分类ids
	private String problemDivideIds;
	//是否是业务指导
	private Integer isBusinessGuidance;
	private Integer isExternal;
	private Integer isCombine;

	/**
	 * isNeedRectify is a Boolean, unlike the Integer flags around it. A null here means unset, and
	 * unboxing it in a condition throws NullPointerException; isExternal, isCombine and isRedLine
	 * carry the same null risk as Integers.
	 */
	private Boolean isNeedRectify;

	private Integer isRedLine;


	public Integer getProfessionType() {
		return professionType;
	}

	public void setProfessionType(Integer professionType) {
		this.professionType = professionType;
	}

	public Integer getChewuType() {
		return chewuType;
	}

	public void setChewuType(Integer chewuType) {
		this.chewuType = chewuType;
	}

	public String getExecuteAllUnitName() {
		return executeAllUnitName;
	}

	public void setExecuteAllUnitName(String executeAllUnitName) {
		this.executeAllUnitName = executeAllUnitName;
	}

	public String getProblemCategoryAllName() {
		return problemCategoryAllName;
	}

	public void setProblemCategoryAllName(String problemCategoryAllName) {
		this.problemCategoryAllName = problemCategoryAllName;
	}

	public Integer getProblemRiskTypeId() {
		return problemRiskTypeId;
	}

	public void setProblemRiskTypeId(Integer problemRiskTypeId) {
		this.problemRiskTypeId = problemRiskTypeId;
	}

	public String getProblemCategoryName() {
		return problemCategoryName;
	}
	
	public String getProblemRiskTypeName() {
		return problemRiskTypeName;
	}
	public void setProblemRiskTypeName(String problemRiskTypeName) {
		this.problemRiskTypeName = problemRiskTypeName;
	}

	public Integer getIsExamine() {
		return isExamine;
	}
	public void setIsExamine(Integer isExamine) {
		this.isExamine = isExamine;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCheckInfoId() {
		return checkInfoId;
	}

	public void setCheckInfoId(Integer checkInfoId) {
		this.checkInfoId = checkInfoId;
	}

	public Integer getProblemCategoryId() {
		return problemCategoryId;
	}
	public void setProblemCategoryId(Integer problemCategoryId) {
		this.problemCategoryId = problemCategoryId;
	}
	public void setProblemCategoryName(String problemCategoryName) {
		this.problemCategoryName = problemCategoryName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}
	public String getRequirements() {
		return requirements;
	}
	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}
	public Integer getUnitId() {
		return unitId;
	}
	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Returns problemRiskTypeId; setRiskType below writes that same field.
	 */
	public Integer getRiskType() {
		return problemRiskTypeId;
	}
	public void setRiskType(Integer riskType) {
		this.problemRiskTypeId = riskType;
	}
	public Integer getExecuteUnitId() {
		return executeUnitId;
	}
	public void setExecuteUnitId(Integer executeUnitId) {
		this.executeUnitId = executeUnitId;
	}
	public String getExecuteUnitName() {
		return executeUnitName;
	}
	public void setExecuteUnitName(String executeUnitName) {
		this.executeUnitName = executeUnitName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public Integer getIsRecheck() {
		return isRecheck;
	}
	public void setIsRecheck(Integer isRecheck) {
		this.isRecheck = isRecheck;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	/**
	 * createTime and solveTime are stored by reference, so mutating the Date passed in or returned
	 * also changes this problem.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public Date getSolveTime() {
		return solveTime;
	}

	public void setSolveTime(Date solveTime) {
		this.solveTime = solveTime;
	}

	public String getProblemDivideNames() {
		return problemDivideNames;
	}

	public void setProblemDivideNames(String problemDivideNames) {
		this.problemDivideNames = problemDivideNames;
	}

	public String getProblemDivideIds() {
		return problemDivideIds;
	}

	public void setProblemDivideIds(String problemDivideIds) {
		this.problemDivideIds = problemDivideIds;
	}

	public Integer getIsBusinessGuidance() {
		return isBusinessGuidance;
	}

	public void setIsBusinessGuidance(Integer isBusinessGuidance) {
		this.isBusinessGuidance = isBusinessGuidance;
	}

	public Integer getIsExternal() {
		return isExternal;
	}

	public void setIsExternal(Integer isExternal) {
		this.isExternal = isExternal;
	}

	public Integer getIsCombine() {
		return isCombine;
	}

	public void setIsCombine(Integer isCombine) {
		this.isCombine = isCombine;
	}

	public Boolean getIsNeedRectify() {
		return isNeedRectify;
	}

	public void setIsNeedRectify(Boolean isNeedRectify) {
		this.isNeedRectify = isNeedRectify;
	}

	/**
	 * Shallow copy: the Strings, Integers and the Boolean are immutable and can be shared, but
	 * createTime and solveTime point to the same Date objects, so give the copy new Dates before
	 * changing them.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Integer getIsRedLine() {
		return isRedLine;
	}

	public void setIsRedLine(Integer isRedLine) {
		this.isRedLine = isRedLine;
	}
}
