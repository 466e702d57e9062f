/*
 * Describes one employee commuting bus line: name, bus number, total time, start time, boarding
 * position, passenger count, bus type and a code, each private with a getter and setter.
 */
package com.employee.element;

/**
 * 功能：员工通勤线路信息
 */

public class EmoloyeeCommutingBusInfor {

	/**
	 * 线路名称
	 * {@link lineName}
	 */
	private String lineName;

	/**
	 * 车辆编号
	 * {@link busNumber}
	 */
	private String busNumber;

	/**
	 * 车辆总时间
	 */
	private String busTime;
	
	/**
	 * 初始时间
	 * {@link startTime}
	 */
	private String startTime;
	
	/**
	 * 车辆可上车位置
	 * {@link boardingPosition}
	 */
	private String boardingPosition;
	
	/**
	 * 载人数目
	 * {@link personNumber}
	 */
	private int personNumber;
	
	/**
	 * 车辆类型
	 * {@link busType}
	 */
	private String busType;
	/**
	 * code
	 * {@link code}
	 */
	
	private Integer code;
	
	/**
	 * code is a boxed Integer, so it stays null until set, and unboxing it into an int while unset
	 * throws NullPointerException.
	 */
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}


	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	/**
	 * busTime and startTime are strings; no time arithmetic happens here, so any format is
	 * accepted.
	 */
	public String getBusTime() {
		return busTime;
	}

	public void setBusTime(String busTime) {
		this.busTime = busTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getBoardingPosition() {
		return boardingPosition;
	}

	public void setBoardingPosition(String boardingPosition) {
		this.boardingPosition = boardingPosition;
	}

	/**
	 * personNumber is a primitive int, so an unset count reads as 0 and looks the same as a real
	 * zero.
	 */
	public int getPersonNumber() {
		return personNumber;
	}

	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}
	
}
