/*
 * Plain holder of one goods record as String fields with getters and setters, filled by Gson from
 * the JSON objects that the detail screen receives. Gson matches JSON keys to these field names,
 * so renaming a field changes which key fills it, and keys with no matching field are left out.
 */
package com.lorvoVel.homepage;

public class GoodsEntity {
	
	/**
	 * Sent back as FK for the picture query and as SPB_ID when adding to the cart.
	 */
	private String ID;
	private String SPB_NDYUEJF_DJGS;
	private String SPB_NDYUEJF_DJDJ;
	private String SPB_NDYUEJF_SH;
	private String SPB_NDYUEJF_JSJF;
	/**所需积分*/
	private String SPB_NDYUEJF_JF;
	/**商品基础表-金额*/
	private String SPB_JE;
	/**商品基础表-名称*/
	private String SPB_MC;
	/**商品基础表-序号*/
	private String SPB_XH;
	/**商品基础表-销售量*/
	private String SPB_XSL;
	/**商品基础表-库存量*/
	private String SPB_KCL;
	/**商品基础表-描述*/
	private String SPB_MS;
	/**商品附件地址*/
	private String FJPOS;
	/**是否退货*/
	private String SPFLB_SFTH;
	

	public String getSPFLB_SFTH() {
		return SPFLB_SFTH;
	}
	public void setSPFLB_SFTH(String sPFLB_SFTH) {
		SPFLB_SFTH = sPFLB_SFTH;
	}
	/**
	 * The image path the detail screen appends to the proxy URL, both for the pager page and for
	 * the detail pictures.
	 */
	public String getFJPOS() {
		return FJPOS;
	}
	public void setFJPOS(String fJPOS) {
		FJPOS = fJPOS;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSPB_MS() {
		return SPB_MS;
	}
	public void setSPB_MS(String sPB_MS) {
		SPB_MS = sPB_MS;
	}
	/**
	 * Shown as the stock text, and a value of "0" makes the add-to-cart button refuse.
	 */
	public String getSPB_KCL() {
		return SPB_KCL;
	}
	public void setSPB_KCL(String sPB_KCL) {
		SPB_KCL = sPB_KCL;
	}
	public String getSPB_XSL() {
		return SPB_XSL;
	}
	public void setSPB_XSL(String sPB_XSL) {
		SPB_XSL = sPB_XSL;
	}
	public String getSPB_XH() {
		return SPB_XH;
	}
	public void setSPB_XH(String sPB_XH) {
		SPB_XH = sPB_XH;
	}
	public String getSPB_MC() {
		return SPB_MC;
	}
	public void setSPB_MC(String sPB_MC) {
		SPB_MC = sPB_MC;
	}
	public String getSPB_JE() {
		return SPB_JE;
	}
	public void setSPB_JE(String sPB_JE) {
		SPB_JE = sPB_JE;
	}
	public String getSPB_NDYUEJF_JF() {
		return SPB_NDYUEJF_JF;
	}
	public void setSPB_NDYUEJF_JF(String sPB_NDYUEJF_JF) {
		SPB_NDYUEJF_JF = sPB_NDYUEJF_JF;
	}
	public String getSPB_NDYUEJF_JSJF() {
		return SPB_NDYUEJF_JSJF;
	}
	public void setSPB_NDYUEJF_JSJF(String sPB_NDYUEJF_JSJF) {
		SPB_NDYUEJF_JSJF = sPB_NDYUEJF_JSJF;
	}
	public String getSPB_NDYUEJF_SH() {
		return SPB_NDYUEJF_SH;
	}
	public void setSPB_NDYUEJF_SH(String sPB_NDYUEJF_SH) {
		SPB_NDYUEJF_SH = sPB_NDYUEJF_SH;
	}
	public String getSPB_NDYUEJF_DJDJ() {
		return SPB_NDYUEJF_DJDJ;
	}
	public void setSPB_NDYUEJF_DJDJ(String sPB_NDYUEJF_DJDJ) {
		SPB_NDYUEJF_DJDJ = sPB_NDYUEJF_DJDJ;
	}
	public String getSPB_NDYUEJF_DJGS() {
		return SPB_NDYUEJF_DJGS;
	}
	public void setSPB_NDYUEJF_DJGS(String sPB_NDYUEJF_DJGS) {
		SPB_NDYUEJF_DJGS = sPB_NDYUEJF_DJGS;
	}
}
