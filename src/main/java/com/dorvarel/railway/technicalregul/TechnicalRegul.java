/*
 * Mutable record for one regulation entry. It carries descriptive values (number, file number,
 * name, level, two category codes with matching text, title, two file URLs) and placement values
 * (parent id, level, parent and child flags, expanded state, whether expand and collapse is
 * allowed). There is no logic: every accessor reads or writes a single field, so values that
 * belong together stay consistent only if callers set them together.
 */
package com.dorvarel.railway.technicalregul;

public class TechnicalRegul {

	/**
	 * These fields are public as well as having accessors, so callers can write them directly;
	 * both routes change the same field.
	 */
	public String id;
	public String regulNum;// 编号
	public String fileNum;
	public String regulName;// 名称
	public String regulLevel;// 等级
	/**
	 * The int codes and the String labels below are stored separately, and setting a code never
	 * updates its label, or the other way round.
	 */
	public int oneLevelType;// 一级分类
	public int twoLevelType;// 二级分类
	public String oneLevelTypeStr;//一级分类
	public String twoLevelTypeStr;//二级分类
	
	/**
	 * Unlike the descriptive fields, these placement fields are private and reachable only through
	 * their accessors.
	 */
	private String parentId;
	private int level;
	private boolean mhasParent;
	private boolean mhasChild;
	private boolean expanded;
	/**
	 * This is the only flag that starts true; the parent, child and expanded flags start false.
	 */
	private boolean allowExpandCollapse = true;

	/**
	 * The two file URLs are independent, and neither is derived from the other or from the file
	 * number.
	 */
	public String fileUrl;
	public String fileUrl2;

	// 标题
	private String titleName;

	/**
	 * The title is stored apart from the regulation name, and nothing here fills one from the
	 * other.
	 */
	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public boolean isAllowExpandCollapse() {
		return allowExpandCollapse;
	}

	public void setAllowExpandCollapse(boolean allowExpandCollapse) {
		this.allowExpandCollapse = allowExpandCollapse;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegulNum() {
		return regulNum;
	}

	public void setRegulNum(String regulNum) {
		this.regulNum = regulNum;
	}

	public String getFileNum() {
		return fileNum;
	}

	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}

	public String getRegulName() {
		return regulName;
	}

	public void setRegulName(String regulName) {
		this.regulName = regulName;
	}

	public String getRegulLevel() {
		return regulLevel;
	}

	public void setRegulLevel(String regulLevel) {
		this.regulLevel = regulLevel;
	}

	public int getOneLevelType() {
		return oneLevelType;
	}

	public void setOneLevelType(int oneLevelType) {
		this.oneLevelType = oneLevelType;
	}

	public int getTwoLevelType() {
		return twoLevelType;
	}

	public void setTwoLevelType(int twoLevelType) {
		this.twoLevelType = twoLevelType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUrl2() {
		return fileUrl2;
	}

	public void setFileUrl2(String fileUrl2) {
		this.fileUrl2 = fileUrl2;
	}

	public String getOneLevelTypeStr() {
		return oneLevelTypeStr;
	}

	public void setOneLevelTypeStr(String oneLevelTypeStr) {
		this.oneLevelTypeStr = oneLevelTypeStr;
	}

	public String getTwoLevelTypeStr() {
		return twoLevelTypeStr;
	}

	public void setTwoLevelTypeStr(String twoLevelTypeStr) {
		this.twoLevelTypeStr = twoLevelTypeStr;
	}

}
