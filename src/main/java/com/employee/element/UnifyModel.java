/*
 * Read-only module record with an int code, a name, a creator and a creation time, and no setters.
 */
package com.employee.element;

/**
 * 岗位题库模块
 */
public class UnifyModel {
	private int code;
	private String name;
	private String createUser;
	private String createTime;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCreateTime() {
		return createTime;
	}
}
