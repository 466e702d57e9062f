/*
 * Holds one report detail row: FK, summary name, person id and serial number, all Strings, null
 * until set.
 */
package com.veldadex.aqjd.bean;

public class ReportDetail {
	private String FK;
	private String HZMC;//汇总的名称
	private String ID_ZWXB;//失职人员的ID
	private String XH;
	public String getFK() {
		return FK;
	}
	public void setFK(String fK) {
		FK = fK;
	}
	public String getHZMC() {
		return HZMC;
	}
	public void setHZMC(String hZMC) {
		HZMC = hZMC;
	}
	public String getID_ZWXB() {
		return ID_ZWXB;
	}
	public void setID_ZWXB(String iD_ZWXB) {
		ID_ZWXB = iD_ZWXB;
	}
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	
}
