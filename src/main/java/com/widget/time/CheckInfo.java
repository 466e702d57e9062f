/*
 * Holds one check record as a mutable bean: ids, the checking user, the units involved, the train
 * and station checked, start and end times for the check and for the video check, and Integer
 * flags. Fields are private, and their getter and setter pairs store and return values unchanged
 * with no validation, so any field may be null. clone() returns a field-by-field copy of the whole
 * record.
 */
package com.widget.time;

import java.util.Date;

/**
 * Implements Cloneable so that Object.clone, called from clone() below, does not throw
 * CloneNotSupportedException; without the interface every clone call would fail.
 */
public class CheckInfo implements Cloneable {
	
	private Integer id;
	private Integer userId;
	private Integer personId;
	private String userName;
	/**
	 * startCheckTime and endCheckTime are independent Date fields: nothing here checks that the
	 * end is after the start or that either one is set.
	 */
	private Date startCheckTime;
	private Date endCheckTime;
	//列车车次  
	private String trainNumber;
	/**
	 * Reached through getWagonTrainNumber and setWagonTrainNumber, so under JavaBeans naming the
	 * property is wagonTrainNumber, not trainNumberWagon, for any reflection that goes by getter
	 * names.
	 */
	private String trainNumberWagon;
	private String trainCode;
	private String driverInfo;
	private String checkTaskCatetory;
	private String remark;
	private Integer status;
	private Integer unitId;
	private String unitName;
	//检查内容类型
	private String checkType;
	private String checkContent;
	//检查人员所在单位
	private String checkUnitId;
	private String checkUnitName;
	//检查地点
	private Integer checkStationId;
	private String checkStationName;
	//检查途径
	private Integer checkWay;
	/**
	 * isGenban, isProblem and isYecha are boxed Integers that start as null; unboxing a null into
	 * an int throws NullPointerException.
	 */
	private Integer isGenban;
	private Integer isProblem;
	private Integer isYecha;
	/**
	 * checkLineNames, checkUserNames and checkLineIds each hold a single String; this class does
	 * no splitting or joining, so any format inside them is kept exactly as set.
	 */
	private String checkLineNames;
	private String checkUserNames;
	private String checkLineIds;
	//检查地址种类
	private Integer checkAddressType;

	//视频检查时间
	private Date videoStartCheckTime;
	private Date videoEndCheckTime;
	/**
	 * 检查信息中所有检查单位名称
	 */
	private String checkAllUnitName;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getPersonId() {
		return personId;
	}
	public void setPersonId(Integer personId) {
		this.personId = personId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Date getters and setters pass the reference itself, so calling setTime on a returned or
	 * supplied Date also changes this record.
	 */
	public Date getStartCheckTime() {
		return startCheckTime;
	}
	public void setStartCheckTime(Date startCheckTime) {
		this.startCheckTime = startCheckTime;
	}
	public Date getEndCheckTime() {
		return endCheckTime;
	}
	public void setEndCheckTime(Date endCheckTime) {
		this.endCheckTime = endCheckTime;
	}
	public String getTrainNumber() {
		return trainNumber;
	}
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}
	
	public String getCheckLineNames() {
		return checkLineNames;
	}
	public void setCheckLineNames(String checkLineName) {
		this.checkLineNames = checkLineName;
	}
	
	public String getCheckLineIds() {
		return checkLineIds;
	}
	public void setCheckLineIds(String checkLineIds) {
		this.checkLineIds = checkLineIds;
	}
	public String getCheckUserNames() {
		return checkUserNames;
	}
	public void setCheckUserNames(String checkUserNames) {
		this.checkUserNames = checkUserNames;
	}
	
	public String getWagonTrainNumber() {
		return trainNumberWagon;
	}
	public void setWagonTrainNumber(String wagonTrainNumber) {
		this.trainNumberWagon = wagonTrainNumber;
	}
	public String getTrainCode() {
		return trainCode;
	}
	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}
	
	public String getDriverInfo() {
		return driverInfo;
	}
	public void setDriverInfo(String driverInfo) {
		this.driverInfo = driverInfo;
	}
	
	public String getCheckTaskCatetory() {
		return checkTaskCatetory;
	}
	public void setCheckTaskCatetory(String checkTaskCatetory) {
		this.checkTaskCatetory = checkTaskCatetory;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getUnitId() {
		return unitId;
	}
	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}
	
	public String getCheckType() {
		return checkType;
	}
	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	public String getCheckContent() {
		return checkContent;
	}
	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}
	
	public String getCheckUnitId() {
		return checkUnitId;
	}
	public void setCheckUnitId(String checkUnitId) {
		this.checkUnitId = checkUnitId;
	}
	public String getCheckUnitName() {
		return checkUnitName;
	}
	public void setCheckUnitName(String checkUnitName) {
		this.checkUnitName = checkUnitName;
	}
	public Integer getCheckStationId() {
		return checkStationId;
	}
	public void setCheckStationId(Integer checkStationId) {
		this.checkStationId = checkStationId;
	}
	public String getCheckStationName() {
		return checkStationName;
	}
	public void setCheckStationName(String checkStationName) {
		this.checkStationName = checkStationName;
	}
	
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getUnitName() {
		return unitName;
	}
	public Integer getCheckWay() {
		return checkWay;
	}
	public void setCheckWay(Integer checkWay) {
		this.checkWay = checkWay;
	}
	public Integer getIsGenban() {
		return isGenban;
	}
	public void setIsGenban(Integer isGenban) {
		this.isGenban = isGenban;
	}
	public Integer getIsProblem() {
		return isProblem;
	}
	public void setIsProblem(Integer isProblem) {
		this.isProblem = isProblem;
	}
	public Integer getIsYecha() {
		return isYecha;
	}
	public void setIsYecha(Integer isYecha) {
		this.isYecha = isYecha;
	}
	public Integer getCheckAddressType() {
		return checkAddressType;
	}
	public void setCheckAddressType(Integer checkAddressType) {
		this.checkAddressType = checkAddressType;
	}

	public Date getVideoStartCheckTime() {
		return videoStartCheckTime;
	}
	public void setVideoStartCheckTime(Date videoStartCheckTime) {
		this.videoStartCheckTime = videoStartCheckTime;
	}

	public Date getVideoEndCheckTime() {
		return videoEndCheckTime;
	}

	public void setVideoEndCheckTime(Date videoEndCheckTime) {
		this.videoEndCheckTime = videoEndCheckTime;
	}

	/**
	 * Object.clone copies every field. Strings and Integers are immutable, so sharing them is
	 * harmless, but the four Date fields point to the same objects in both copies; give the copy a
	 * new Date before mutating one.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getCheckAllUnitName() {
		return checkAllUnitName;
	}

	public void setCheckAllUnitName(String checkAllUnitName) {
		this.checkAllUnitName = checkAllUnitName;
	}
}
