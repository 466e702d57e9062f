/*
 * Mutable bean for one exam paper: two numeric codes, name, author and times as text, and integer
 * mode and type codes, each reached through a getter and setter.
 */
package com.exam.information;

public class ExamPaper {
	/**
	 * Wrapper types make every field start as null, so a missing value stays distinct from 0;
	 * unboxing an unset field into a primitive throws NullPointerException.
	 */
	private Long serverCode;
	private Long paperCode;
	private String paperName;
	private String drawPeople;
	/**
	 * Times are plain strings; nothing here parses or checks their format.
	 */
	private String drawTime;
	private String lastModifyTime;
	private Integer modeCode;
	private Integer paperType;
	public Long getServerCode() {
		return serverCode;
	}
	public void setServerCode(Long serverCode) {
		this.serverCode = serverCode;
	}
	public Long getPaperCode() {
		return paperCode;
	}
	public void setPaperCode(Long paperCode) {
		this.paperCode = paperCode;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	
	public String getDrawPeople() {
		return drawPeople;
	}
	public void setDrawPeople(String drawPeople) {
		this.drawPeople = drawPeople;
	}
	public String getDrawTime() {
		return drawTime;
	}
	public void setDrawTime(String drawTime) {
		this.drawTime = drawTime;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public Integer getModeCode() {
		return modeCode;
	}
	public void setModeCode(Integer modeCode) {
		this.modeCode = modeCode;
	}
	public Integer getPaperType() {
		return paperType;
	}
	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

}
