/*
 * Holds one report category: summary name, serial number and position-category id, all Strings
 * that stay null until set.
 */
package com.veldadex.aqjd.bean;

public class ReportClassify {
	private String HZMC;//汇总名称
	private String XH;  //序号
	private String ID_ZWLB;  //失职对象人员职位类别
	public String getHZMC() {
		return HZMC;
	}
	public void setHZMC(String hZMC) {
		HZMC = hZMC;
	}
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	public String getID_ZWLB() {
		return ID_ZWLB;
	}
	public void setID_ZWLB(String iD_ZWLB) {
		ID_ZWLB = iD_ZWLB;
	}
}
