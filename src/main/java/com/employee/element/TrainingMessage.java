package com.employee.element;

/**
 * Holder for one training result of a person, with hours, dates and score all kept as Strings.
 */
public class TrainingMessage {
	/**
	 * CLASSHOURS = 课时 CLASSNAME = 课程名称 CLASSNO = 课程编号
	 * CLASSPLACE = 地点 ENDDATE = 结束日期 SCORE = 分数 STARTDATE = 开始日期
	 */
	private String CLASSHOURS,CLASSNAME,CLASSNO,CLASSPLACE,ENDDATE,SCORE,STARTDATE;

	/**
	 * @return the CLASSHOURS
	 */
	public String getCLASSHOURS() {
		return CLASSHOURS;
	}

	/**
	 * @param CLASSHOURS
	 *            the cLASSHOURS to set
	 */
	public void setCLASSHOURS(String cLASSHOURS) {
		CLASSHOURS = cLASSHOURS;
	}

	/**
	 * @return the CLASSNAME
	 */
	public String getCLASSNAME() {
		return CLASSNAME;
	}

	/**
	 * @param CLASSNAME
	 *            the cLASSNAME to set
	 */
	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	/**
	 * @return the CLASSNO
	 */
	public String getCLASSNO() {
		return CLASSNO;
	}

	/**
	 * @param CLASSNO
	 *            the cLASSNO to set
	 */
	public void setCLASSNO(String cLASSNO) {
		CLASSNO = cLASSNO;
	}

	/**
	 * @return the CLASSPLACE
	 */
	public String getCLASSPLACE() {
		return CLASSPLACE;
	}

	/**
	 * @param CLASSPLACE
	 *            the cLASSPLACE to set
	 */
	public void setCLASSPLACE(String cLASSPLACE) {
		CLASSPLACE = cLASSPLACE;
	}

	/**
	 * @return the ENDDATE
	 */
	public String getENDDATE() {
		return ENDDATE;
	}

	/**
	 * @param ENDDATE
	 *            the eNDDATE to set
	 */
	public void setENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
	}

	/**
	 * @return the SCORE
	 */
	public String getSCORE() {
		return SCORE;
	}

	/**
	 * @param SCORE
	 *            the sCORE to set
	 */
	public void setSCORE(String sCORE) {
		// SCORE is stored unparsed, so any range or format rule has to be applied by the code that
		// reads it.
		SCORE = sCORE;
	}

	/**
	 * @return the STARTDATE
	 */
	public String getSTARTDATE() {
		return STARTDATE;
	}

	/**
	 * @param STARTDATE
	 *            the sTARTDATE to set
	 */
	public void setSTARTDATE(String sTARTDATE) {
		// STARTDATE and ENDDATE are not compared, so an end before the start is stored without
		// complaint.
		STARTDATE = sTARTDATE;
	}
}
