/*
 * Read-only holder of a job flag string and a jrzgzzrq string.
 */
package com.employee.element;

/**
 * 党员职务信息
 */
public class DangPerson {
	private String jobFlagStr;
	private String jrzgzzrq;

	public String getJobFlagStr() {
		return jobFlagStr;
	}

	public String getJrzgzzrq() {
		return jrzgzzrq;
	}
}
