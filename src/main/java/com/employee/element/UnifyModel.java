package com.employee.element;

/**
 * 岗位题库模块
 */
public class UnifyModel {
	private String code;
	private String name;
	private String createUser;
	private String createTime;

	public String getCode() {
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
