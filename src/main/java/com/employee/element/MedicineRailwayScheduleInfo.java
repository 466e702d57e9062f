/*
 * Holds one station stop of a schedule: station name, position, service time and an Integer code,
 * each behind a plain getter and setter.
 */
package com.employee.element;

public class MedicineRailwayScheduleInfo {
	/**
	 *	站名
	 *	{@link stationName}
	 */
	private String stationName;
	/**
	 *	位置
	 *	{@link stationPosition}
	 */
	private String stationPosition;
	
	/**
	 *	时间
	 *	{@link serviceTime}
	 */
	private String serviceTime;
	
	/**
	 * code
	 * {@link code}
	 */
	
	private Integer code;
	
	
	/**
	 * Returns null when code was never set, because the field is a boxed Integer rather than an
	 * int.
	 */
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationPosition() {
		return stationPosition;
	}

	public void setStationPosition(String stationPosition) {
		this.stationPosition = stationPosition;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

}
