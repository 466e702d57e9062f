/*
 * Holds one record of nine strings, an int and two boolean flags, each reached through a plain
 * accessor pair with no checks.
 */
package com.employee.element;

/**
 * 健康维护实体类
 */
public class HealthMaintenance {
	private String EM_ID;
	private String TSCS;
	private String TITLE;
	private String TSNR;
	private String ZPNAME;
	private String CREATETIMESTR;
	private String FJ;
	private String FJNAME;
    private String ID;
	/**
	 * SFZD is a primitive int, so it reads 0 until set and cannot hold null the way the string
	 * fields can.
	 */
	private int SFZD;
	/**
	 * The accessors are named isClicked and setClicked, so bean introspection sees a property
	 * called clicked while the field itself is named isClicked; field-based and accessor-based
	 * mapping therefore use different names. Both flags start false.
	 */
	private boolean isClicked;
	private boolean isClickedDir;

	public String getEM_ID() {
		return EM_ID;
	}

	public void setEM_ID(String EM_ID) {
		this.EM_ID = EM_ID;
	}

	public String getTSCS() {
		return TSCS;
	}

	public void setTSCS(String TSCS) {
		this.TSCS = TSCS;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	public String getTSNR() {
		return TSNR;
	}

	public void setTSNR(String TSNR) {
		this.TSNR = TSNR;
	}

	public String getZPNAME() {
		return ZPNAME;
	}

	public void setZPNAME(String ZPNAME) {
		this.ZPNAME = ZPNAME;
	}

	public String getCREATETIMESTR() {
		return CREATETIMESTR;
	}

	public void setCREATETIMESTR(String CREATETIMESTR) {
		this.CREATETIMESTR = CREATETIMESTR;
	}

	public int getSFZD() {
		return SFZD;
	}

	public void setSFZD(int SFZD) {
		this.SFZD = SFZD;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	public boolean isClickedDir() {
		return isClickedDir;
	}

	public void setClickedDir(boolean clickedDir) {
		isClickedDir = clickedDir;
	}

	public String getFJ() {
		return FJ;
	}

	public void setFJ(String FJ) {
		this.FJ = FJ;
	}

	public String getFJNAME() {
		return FJNAME;
	}

	public void setFJNAME(String FJNAME) {
		this.FJNAME = FJNAME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
