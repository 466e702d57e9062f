package com.myproject.test;

/**
 * 奖励分级标准
 */
public class ConfigMessage {
	private String id;
	private String index;
	private String problemRecordAwardConfigId;
	private String problemRecordAwardConfigName;
	private String description;

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setProblemRecordAwardConfigId(String problemRecordAwardConfigId) {
		this.problemRecordAwardConfigId = problemRecordAwardConfigId;
	}

	public void setProblemRecordAwardConfigName(String problemRecordAwardConfigName) {
		this.problemRecordAwardConfigName = problemRecordAwardConfigName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIndex() {
		return index;
	}

	public String getProblemRecordAwardConfigName() {
		return problemRecordAwardConfigName;
	}

	public String getDescription() {
		return description;
	}
}
