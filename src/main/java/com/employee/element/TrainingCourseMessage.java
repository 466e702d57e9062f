package com.employee.element;

/**
 * Holder for one course entry with upper-case field names; all values, including hours and dates,
 * are Strings.
 */
public class TrainingCourseMessage {
	/**
	 * CDMC = 教材名称 KCMC = 课程名称 KCRQ = 上课日期 TEACHERNAME = 整理人 XS = 学时
	 */
	private String CDMC,KCMC,KCRQ,TEACHERNAME,XS;

	/**
	 * @return the cDMC
	 */
	public String getCDMC() {
		return CDMC;
	}

	/**
	 * @param cDMC
	 *            the cDMC to set
	 */
	public void setCDMC(String cDMC) {
		CDMC = cDMC;
	}

	/**
	 * @return the kCMC
	 */
	public String getKCMC() {
		return KCMC;
	}

	/**
	 * @param kCMC
	 *            the kCMC to set
	 */
	public void setKCMC(String kCMC) {
		KCMC = kCMC;
	}

	/**
	 * @return the kCRQ
	 */
	public String getKCRQ() {
		return KCRQ;
	}

	/**
	 * @param kCRQ
	 *            the kCRQ to set
	 */
	public void setKCRQ(String kCRQ) {
		KCRQ = kCRQ;
	}

	/**
	 * @return the tEACHERNAME
	 */
	public String getTEACHERNAME() {
		return TEACHERNAME;
	}

	/**
	 * @param tEACHERNAME
	 *            the tEACHERNAME to set
	 */
	public void setTEACHERNAME(String tEACHERNAME) {
		TEACHERNAME = tEACHERNAME;
	}

	/**
	 * @return the xS
	 */
	public String getXS() {
		return XS;
	}

	/**
	 * @param xS
	 *            the xS to set
	 */
	public void setXS(String xS) {
		// XS is stored unparsed, so a non-numeric hours value is accepted here and only fails
		// where it is converted.
		XS = xS;
	}	
}
