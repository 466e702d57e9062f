/*
 * Holds one problem record as plain string properties set through setters. Its property names
 * match the parameters CustomSoundActivity sends when it adds a problem record, so one object can
 * carry that same set of values. No method does more than store or return a field, and nothing
 * here checks or converts a value.
 */
package com.gx.select;

/** 查询到的一条问题记录 */
public class DetailProblemElement {

	private String address;
	private String allUnitName;
	/**
	 * category keeps the id and categoryName keeps the text. CustomSoundActivity sends these from
	 * getProblemCategoryId and getProblemCategoryAllName under the same two names.
	 */
	private String category;
	private String categoryName;
	/**
	 * createTime and dateTime are two separate times. dateTime matches the find time that
	 * CustomSoundActivity submits, while createTime has no counterpart among the values that
	 * activity sends.
	 */
	private String createTime;
	private String dateTime;
	private String description;
	/**
	 * CustomSoundActivity sends emergencyInfo only when versionType is "1", so the field can stay
	 * null for other versions.
	 */
	private String emergencyInfo;
	/**
	 * fileName is the local recording's name. uuidName, as CustomSoundActivity builds it, is the
	 * uploaded name with the part from its last dot cut off.
	 */
	private String fileName;
	private String id;
	private String idCard;
	/**
	 * mediaType is kept as text; CustomSoundActivity sends "3" for a voice record.
	 */
	private String mediaType;
	private String personId;
	private String problemTypeName;
	/**
	 * status and statusName are two independent strings, and this class keeps no mapping between
	 * them.
	 */
	private String status;
	private String statusName;
	private String type;
	private String unitId;
	private String userName;
	private String uuidName;
	private String versionType;
	/**
	 * This is text here, while UNITOutlineElement keeps professionType as an int;
	 * CustomSoundActivity turns its value into text with String.valueOf before sending.
	 */
	private String professionType;
	private String professionTypeName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAllUnitName() {
		return allUnitName;
	}

	public void setAllUnitName(String allUnitName) {
		this.allUnitName = allUnitName;
	}

	/**
	 * category, fileName, idCard, mediaType, personId, type, unitId, uuidName and professionType
	 * have setters but no getters here, so code can store them but cannot read them back through
	 * this class.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmergencyInfo() {
		return emergencyInfo;
	}

	public void setEmergencyInfo(String emergencyInfo) {
		this.emergencyInfo = emergencyInfo;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getProblemTypeName() {
		return problemTypeName;
	}

	public void setProblemTypeName(String problemTypeName) {
		this.problemTypeName = problemTypeName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public void setProfessionType(String professionType) {
		this.professionType = professionType;
	}

	public String getProfessionTypeName() {
		return professionTypeName;
	}

	public void setProfessionTypeName(String professionTypeName) {
		this.professionTypeName = professionTypeName;
	}
}
