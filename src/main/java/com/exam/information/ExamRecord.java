/*
 * Mutable bean for one answer record: codes for server, answer, sheet, exam and person, plus
 * answer date, cost, finish count, remark, sheet model, card, position and score. It only stores
 * values through getters and setters, with no checks or conversions, and every field starts as
 * null.
 */
package com.exam.information;

public class ExamRecord {
	/**
	 * serverCode is Integer here but Long in ExamPaper, so moving a value between the two needs an
	 * explicit conversion; sheetCode is the only Long code in this class.
	 */
	private Integer serverCode;
	private Integer answerCode;
	private Long sheetCode;
	/**
	 * Kept as free text; no date format is enforced.
	 */
	private String answerDate;
	/**
	 * Cost and score are Double wrappers, so callers must check for null before unboxing or doing
	 * arithmetic on them.
	 */
	private Double answerCost;
	private String remark;
	private Integer examCode;
	private Integer finishNum;
	private Integer personCode;
	private String sheetModel;
	private String personCard;
	private String position;
	private Double score;
	public Integer getServerCode() {
		return serverCode;
	}
	public void setServerCode(Integer serverCode) {
		this.serverCode = serverCode;
	}
	public Integer getAnswerCode() {
		return answerCode;
	}
	public void setAnswerCode(Integer answerCode) {
		this.answerCode = answerCode;
	}
	public Long getSheetCode() {
		return sheetCode;
	}
	public void setSheetCode(Long sheetCode) {
		this.sheetCode = sheetCode;
	}
	public String getAnswerDate() {
		return answerDate;
	}
	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}
	public Double getAnswerCost() {
		return answerCost;
	}
	public void setAnswerCost(Double answerCost) {
		this.answerCost = answerCost;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getExamCode() {
		return examCode;
	}
	public void setExamCode(Integer examCode) {
		this.examCode = examCode;
	}
	public Integer getFinishNum() {
		return finishNum;
	}
	public void setFinishNum(Integer finishNum) {
		this.finishNum = finishNum;
	}
	public Integer getPersonCode() {
		return personCode;
	}
	public void setPersonCode(Integer personCode) {
		this.personCode = personCode;
	}

	public String getSheetModel() {
		return sheetModel;
	}
	public void setSheetModel(String sheetModel) {
		this.sheetModel = sheetModel;
	}
	public String getPersonCard() {
		return personCard;
	}
	public void setPersonCard(String personCard) {
		this.personCard = personCard;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	
	public Double getScore() {
		return score;
	}
	public void setScore(Double score) {
		this.score = score;
	}

}
