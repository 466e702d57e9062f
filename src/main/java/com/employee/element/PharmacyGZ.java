/*
 * Read-only name and address of one pharmacy, with no setters.
 */
package com.employee.element;

/**
 * 贵州定点药店
 */
public class PharmacyGZ {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
