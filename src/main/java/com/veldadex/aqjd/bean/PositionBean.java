/*
 * Holds one personnel-position entry, shaped like LevelBean and PolityBean: three Strings, null
 * until set.
 */
package com.veldadex.aqjd.bean;

/**
 * 人员职位
 *
 */
public class PositionBean {
	private String XH;   //序号
	private String HZMC;   //汇总名称
	private String BM;//标示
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
	public String getBM() {
		return BM;
	}
	public void setBM(String bM) {
		BM = bM;
	}
	
}
