/*
 * Read-only line record holding a name, a line type and a numeric car type.
 */
package com.dorvarel.element;

/**
 * 线路
 */
public class LineBean {
	private String name;
	private String lineType;
	private int carType;

	public String getName() {
		return name;
	}

	public String getLineType() {
		return lineType;
	}

	public int getCarType() {
		return carType;
	}
}
