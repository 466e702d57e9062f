/*
 * Holds one news item for display: id, sequence, title, content, picture and attachment fields
 * with their names, an add time, a pin flag and a picture list, plus two click flags for view
 * state.
 */
package com.employee.element;

import java.util.ArrayList;

public class QueryNewsMessage {
	/**
	 *	标题编号
	 *	{@link ID}
	 */
	private String ID;
	/**
	 *	序号
	 *	{@link XH}
	 */
	private String XH;
	/**
	 *	标题
	 *	{@link TM}
	 */
	private String TM;
	/**
	 *	内容
	 *	{@link NR}
	 */
	private String NR;
	/**
	 *	ZP假的图片
	 *	{@link ZP}
	 */
	private String ZP;
	/**
	 *	ZP的名字
	 *	{@link ZPNAME}
	 */
	private String ZPNAME;
	/**
	 *	附件假的
	 *	{@link FJ}
	 */
	private String FJ;
	/**
	 *	附件名字
	 *	{@link FJNAME}
	 */
	private String FJNAME;
	/**
	 *	添加时间
	 *	{@link TBSJ}
	 */
	private String TBSJ;
	/**
	 *	是否置顶（1 置顶）
	 *	{@link SFZD}
	 */
	private int SFZD;
	/**
	 *	图片地址列表
	 */
	private ArrayList<String> picArrayList;
	/**
	 * Both click flags start false and change only through their setters.
	 */
	private boolean isClicked;
	private boolean isClickedDir;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	public String getTM() {
		return TM;
	}
	public void setTM(String tM) {
		TM = tM;
	}
	public String getNR() {
		return NR;
	}
	public void setNR(String nR) {
		NR = nR;
	}
	public String getZP() {
		return ZP;
	}
	public void setZP(String zP) {
		ZP = zP;
	}
	public String getZPNAME() {
		return ZPNAME;
	}
	public void setZPNAME(String zPNAME) {
		ZPNAME = zPNAME;
	}
	public String getFJ() {
		return FJ;
	}
	public void setFJ(String fJ) {
		FJ = fJ;
	}
	public String getFJNAME() {
		return FJNAME;
	}
	public void setFJNAME(String fJNAME) {
		FJNAME = fJNAME;
	}
	public String getTBSJ() {
		return TBSJ;
	}
	public void setTBSJ(String tBSJ) {
		TBSJ = tBSJ;
	}
	
	/**
	 * SFZD has a getter but no setter in this class, so code here never moves it from its default
	 * 0; per its field note, 1 means pinned.
	 */
	public int getSFZD() {
		return SFZD;
	}
	/**
	 * Returns the list itself, not a copy, and null until the field is assigned, since it has no
	 * initializer and no setter here.
	 */
	public ArrayList<String> getPicArrayList() {
		return picArrayList;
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
}
