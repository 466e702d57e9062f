/*
 * Public id and text fields; only text has a getter.
 */
package com.employee.element;

/**
 * 党支部（所在党组织）：id 与名称
 */
public class Department {
	public String id;
	public String text;

	public String getText() {
		return text;
	}
}
