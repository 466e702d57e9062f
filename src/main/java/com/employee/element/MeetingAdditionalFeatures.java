/*
 * Read-only holder of a single type string, with no setter.
 */
package com.employee.element;

/**
 * 会议附加功能
 */
public class MeetingAdditionalFeatures {
	private String typeStr;

	public String getTypeStr() {
		return typeStr;
	}
}
