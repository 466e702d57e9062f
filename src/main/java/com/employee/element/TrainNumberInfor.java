/*
 * Read-only holder of a single cc string, with no setter.
 */
package com.employee.element;

/**
 * 车次
 */
public class TrainNumberInfor {
	private String cc;

	public String getCc() {
		return cc;
	}
}
