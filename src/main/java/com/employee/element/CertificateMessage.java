/*
 * Holds nine string values of one certificate record and exposes each through a plain getter and
 * setter pair, with no validation or derived values between them.
 */
package com.employee.element;

/**
 * 证书信息
 */
public class CertificateMessage {
	/**
	 * Field names stay uppercase and the accessors copy that spelling, so bean introspection reads
	 * properties such as FSRQ and STATUS_NAME unchanged; renaming a field or an accessor changes
	 * that name.
	 */
	private String FSRQ;
	private String JSRQ;
	private String QSRQ;
	private String STATUS;
	private String STATUS_NAME;
	private String TYPE_CODE;
	private String TYPE_NAME;
	private String ZSBH;
	private String ZSMC;

	/**
	 * Every setter stores its argument as given, so null or empty strings pass through, and each
	 * field reads null until set.
	 */
	public String getFSRQ() {
		return FSRQ;
	}

	public void setFSRQ(String FSRQ) {
		this.FSRQ = FSRQ;
	}

	public String getJSRQ() {
		return JSRQ;
	}

	public void setJSRQ(String JSRQ) {
		this.JSRQ = JSRQ;
	}

	public String getQSRQ() {
		return QSRQ;
	}

	public void setQSRQ(String QSRQ) {
		this.QSRQ = QSRQ;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}

	public void setSTATUS_NAME(String STATUS_NAME) {
		this.STATUS_NAME = STATUS_NAME;
	}

	public String getTYPE_CODE() {
		return TYPE_CODE;
	}

	public void setTYPE_CODE(String TYPE_CODE) {
		this.TYPE_CODE = TYPE_CODE;
	}

	public String getTYPE_NAME() {
		return TYPE_NAME;
	}

	public void setTYPE_NAME(String TYPE_NAME) {
		this.TYPE_NAME = TYPE_NAME;
	}

	public String getZSBH() {
		return ZSBH;
	}

	public void setZSBH(String ZSBH) {
		this.ZSBH = ZSBH;
	}

	public String getZSMC() {
		return ZSMC;
	}

	public void setZSMC(String ZSMC) {
		this.ZSMC = ZSMC;
	}
}
