/*
 * Holds one station entry: its name, a pinyin string and two further strings, pyszm and lm, each
 * with a plain getter and setter and no validation.
 */
package com.employee.element;

public class StationInformation {
	
	/**
	 * 车站信息
	 * {@link station}
	 */
	private String station;
	
	
	/**
	 * 拼音
	 * {@link py}
	 */
	private String py;
	
	/**
	 * pyszm
	 * {@link pyszm}
	 */
	private String pyszm;
	/**
	 * lm
	 * {@link lm}
	 */
	private String lm;
	
	
	public String getPyszm() {
		return pyszm;
	}
	public void setPyszm(String pyszm) {
		this.pyszm = pyszm;
	}
	public String getLm() {
		return lm;
	}
	public void setLm(String lm) {
		this.lm = lm;
	}
	/**
	 * py and pyszm are stored independently; neither is derived from station here.
	 */
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
	
	
	

}
