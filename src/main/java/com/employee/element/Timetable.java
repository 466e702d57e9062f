/*
 * Read-only train schedule row: train number and type, the queried start station and its time, the
 * end station and its time, and the run time. All seven fields are strings returned as stored, so
 * times are kept as text and never parsed here.
 */
package com.employee.element;

/**
 * 列车时刻
 */
public class Timetable {
	private String trainNo;
	private String trainType;
	private String findStartStation;
	private String findStartStationTime;
	private String findEndStartStation;
	private String findEndStartStationTime;
	private String runTime;

	public String getTrainNo() {
		return trainNo;
	}

	public String getTrainType() {
		return trainType;
	}

	public String getFindStartStation() {
		return findStartStation;
	}

	public String getFindStartStationTime() {
		return findStartStationTime;
	}

	public String getFindEndStartStation() {
		return findEndStartStation;
	}

	public String getFindEndStartStationTime() {
		return findEndStartStationTime;
	}

	public String getRunTime() {
		return runTime;
	}
}
