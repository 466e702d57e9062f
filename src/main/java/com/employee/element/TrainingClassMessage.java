package com.employee.element;

/**
 * Plain holder for one training class record with upper-case field names; every value, including
 * hours, dates and head counts, is kept as a String, so callers must parse and check numbers and
 * dates themselves.
 */
public class TrainingClassMessage {
	/**
	 * CLASSFORM = 培训方式 CLASSHOURS = 培训学时 CLASSNO = 行政编号 CLASSNAME = 培训内容
	 * PROJMAN = 负责人 ENDDATE = 结束日期 EXECUNIT = 实施单位 REAL_STU_NUMS = 实际参培人数
	 * STARTDATE = 开始日期 CLASSPLACE = 培训地点 STUDENTDAYS = 总人日
	 * STUDENTNUM = 参培人数 STUDENTSCOPE = 参培范围 UNIT = 参培单位
	 */
	private String CLASSFORM,CLASSHOURS,CLASSNO,CLASSNAME,ENDDATE,PROJMAN;
	/**
	 * All fields start as null and no setter checks its argument, so a missing value from the
	 * source stays null rather than empty.
	 */
	private String EXECUNIT,REAL_STU_NUMS,STARTDATE,CLASSPLACE,STUDENTDAYS;
	private String STUDENTNUM,STUDENTSCOPE,UNIT;

	/**
	 * @return the CLASSFORM
	 */
	public String getCLASSFORM() {
		return CLASSFORM;
	}

	/**
	 * @param CLASSFORM
	 *            the cLASSFORM to set
	 */
	public void setCLASSFORM(String cLASSFORM) {
		// The parameter differs from the field only in case, so this assigns the field without
		// needing this.
		CLASSFORM = cLASSFORM;
	}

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
		STARTDATE = sTARTDATE;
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
	 * @return the EXECUNIT
	 */
	public String getEXECUNIT() {
		return EXECUNIT;
	}

	/**
	 * @param EXECUNIT
	 *            the eXECUNIT to set
	 */
	public void setEXECUNIT(String eXECUNIT) {
		EXECUNIT = eXECUNIT;
	}

	/**
	 * @return the REAL_STU_NUMS
	 */
	public String getREAL_STU_NUMS() {
		return REAL_STU_NUMS;
	}

	/**
	 * @param REAL_STU_NUMS
	 *            the rEAL_STU_NUMS to set
	 */
	public void setREAL_STU_NUMS(String rEAL_STU_NUMS) {
		// REAL_STU_NUMS is held apart from STUDENTNUM; the two counts are not compared or kept in
		// step here.
		REAL_STU_NUMS = rEAL_STU_NUMS;
	}

	/**
	 * @return the STUDENTDAYS
	 */
	public String getSTUDENTDAYS() {
		return STUDENTDAYS;
	}

	/**
	 * @param STUDENTDAYS
	 *            the sTUDENTDAYS to set
	 */
	public void setSTUDENTDAYS(String sTUDENTDAYS) {
		// STUDENTDAYS is stored as given and is not worked out from the head count and the dates.
		STUDENTDAYS = sTUDENTDAYS;
	}

	/**
	 * @return the STUDENTNUM
	 */
	public String getSTUDENTNUM() {
		return STUDENTNUM;
	}

	/**
	 * @param STUDENTNUM
	 *            the sTUDENTNUM to set
	 */
	public void setSTUDENTNUM(String sTUDENTNUM) {
		STUDENTNUM = sTUDENTNUM;
	}

	/**
	 * @return the STUDENTSCOPE
	 */
	public String getSTUDENTSCOPE() {
		return STUDENTSCOPE;
	}

	/**
	 * @param STUDENTSCOPE
	 *            the sTUDENTSCOPE to set
	 */
	public void setSTUDENTSCOPE(String sTUDENTSCOPE) {
		STUDENTSCOPE = sTUDENTSCOPE;
	}

	/**
	 * @return the UNIT
	 */
	public String getUNIT() {
		return UNIT;
	}

	/**
	 * @param UNIT
	 *            the uNIT to set
	 */
	public void setUNIT(String uNIT) {
		UNIT = uNIT;
	}

	/**
	 * @return the PROJMAN
	 */
	public String getPROJMAN() {
		return PROJMAN;
	}

	/**
	 * @param PROJMAN
	 *            the pROJMAN to set
	 */
	public void setPROJMAN(String pROJMAN) {
		PROJMAN = pROJMAN;
	}	
}
