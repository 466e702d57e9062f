/*
 * Holds one order's fields as plain strings plus its list of goods, with a getter and setter per
 * field.
 */
package com.lorvoVel.my;

import java.util.ArrayList;

/**
 * Setters store values as given with no checks, and getGoodsInfo returns the stored list itself,
 * so callers share it rather than a copy.
 */
public class OrderGoodsEntity
{
	private String DDXX_KDDH;
	private String DDXX_FHQRSJ;
	private String DDXX_ZJF;
	private String DDXX_TJSJ;
	private String DDXX_SHSJ;
	private String DDXX_THSJ;
	private String S_STATUS;
	private String ID;
	private String DDXX_SHXM;
	private String DDXX_SHRDH;
	private String DDXX_SHDZ;
	/**
	 * Stays null until setGoodsInfo is called; no code in this class creates the list.
	 */
	private ArrayList<GoodsEntityInOrder> goodsInfo;
	
	public String getDDXX_KDDH() {
		return DDXX_KDDH;
	}
	public void setDDXX_KDDH(String dDXX_KDDH) {
		DDXX_KDDH = dDXX_KDDH;
	}
	public String getDDXX_FHQRSJ() {
		return DDXX_FHQRSJ;
	}
	public void setDDXX_FHQRSJ(String dDXX_FHQRSJ) {
		DDXX_FHQRSJ = dDXX_FHQRSJ;
	}
	public String getDDXX_ZJF() {
		return DDXX_ZJF;
	}
	public void setDDXX_ZJF(String dDXX_ZJF) {
		DDXX_ZJF = dDXX_ZJF;
	}
	public String getDDXX_TJSJ() {
		return DDXX_TJSJ;
	}
	public void setDDXX_TJSJ(String dDXX_TJSJ) {
		DDXX_TJSJ = dDXX_TJSJ;
	}
	public String getDDXX_SHSJ() {
		return DDXX_SHSJ;
	}
	public void setDDXX_SHSJ(String dDXX_SHSJ) {
		DDXX_SHSJ = dDXX_SHSJ;
	}
	public String getDDXX_THSJ() {
		return DDXX_THSJ;
	}
	public void setDDXX_THSJ(String dDXX_THSJ) {
		DDXX_THSJ = dDXX_THSJ;
	}
	public String getS_STATUS() {
		return S_STATUS;
	}
	public void setS_STATUS(String s_STATUS) {
		S_STATUS = s_STATUS;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDDXX_SHXM() {
		return DDXX_SHXM;
	}
	public void setDDXX_SHXM(String dDXX_SHXM) {
		DDXX_SHXM = dDXX_SHXM;
	}
	public String getDDXX_SHRDH() {
		return DDXX_SHRDH;
	}
	public void setDDXX_SHRDH(String dDXX_SHRDH) {
		DDXX_SHRDH = dDXX_SHRDH;
	}
	public String getDDXX_SHDZ() {
		return DDXX_SHDZ;
	}
	public void setDDXX_SHDZ(String dDXX_SHDZ) {
		DDXX_SHDZ = dDXX_SHDZ;
	}
	public ArrayList<GoodsEntityInOrder> getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(ArrayList<GoodsEntityInOrder> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
}
