package com.employee.element;

/**
 * Lower-case counterpart of TrainingCourseMessage with the same five String fields and no checks.
 */
public class TrainingCourseNewMessage {
	/**
	 * cdmc = 教材名称 kcmc = 课程名称 kcrq = 上课日期 teachername = 整理人
	 * xs = 学时
	 */
	private String  cdmc,kcmc,kcrq,teachername,xs;

	/**
	 * @return the cdmc
	 */
	public String getCdmc() {
		return cdmc;
	}

	/**
	 * @param cdmc
	 *            the cdmc to set
	 */
	public void setCdmc(String cdmc) {
		// Plain assignment; null and empty values are stored as given.
		this.cdmc = cdmc;
	}

	/**
	 * @return the kcmc
	 */
	public String getKcmc() {
		return kcmc;
	}

	/**
	 * @param kcmc
	 *            the kcmc to set
	 */
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}

	/**
	 * @return the kcrq
	 */
	public String getKcrq() {
		return kcrq;
	}

	/**
	 * @param kcrq
	 *            the kcrq to set
	 */
	public void setKcrq(String kcrq) {
		this.kcrq = kcrq;
	}

	/**
	 * @return the teachername
	 */
	public String getTeachername() {
		return teachername;
	}

	/**
	 * @param teachername
	 *            the teachername to set
	 */
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	/**
	 * @return the xs
	 */
	public String getXs() {
		return xs;
	}

	/**
	 * @param xs
	 *            the xs to set
	 */
	public void setXs(String xs) {
		// Hours stay a String here, so summing them needs parsing and handling of bad values.
		this.xs = xs;
	}
}
