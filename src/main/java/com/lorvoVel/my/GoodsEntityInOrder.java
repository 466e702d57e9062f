/*
 * Carries one goods entry of an order as sixteen String properties. Each property has a plain
 * getter and setter that store and return the value unchanged, with no validation, parsing or
 * defaults.
 */
package com.lorvoVel.my;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every property
 * null and is filled one setter at a time.
 */
public class GoodsEntityInOrder {
	/**
	 * Field names are upper case with underscores, and each accessor pair repeats the name
	 * exactly, for example SPB_MC through getSPB_MC and setSPB_MC. A rename must therefore change
	 * the field and both accessors together.
	 */
	private String ID;
	private String FK;
	private String SPB_ID;
	private String CKMX_SL;
	private String CKMX_DYJF;
	private String CKMX_DYJE;	
	private String SPB_MC;
	private String SPB_JE;
	private String SPB_MS;
	private String SPB_XSL;
	private String SPFLB_ID;
	private String SPB_KCL;
	private String SPB_NDYUEJF_JF;
	private String FJPOS;
	private String SPFLB_SFTH;
	private String S_STATUS;
	
	public String getID() {
		return ID;
	}
	/**
	 * Setters overwrite without checks: passing null clears the value, and the matching getter
	 * then returns null.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getFK() {
		return FK;
	}
	public void setFK(String fK) {
		FK = fK;
	}
	public String getSPB_ID() {
		return SPB_ID;
	}
	public void setSPB_ID(String sPB_ID) {
		SPB_ID = sPB_ID;
	}
	public String getCKMX_SL() {
		return CKMX_SL;
	}
	public void setCKMX_SL(String cKMX_SL) {
		CKMX_SL = cKMX_SL;
	}
	public String getCKMX_DYJF() {
		return CKMX_DYJF;
	}
	public void setCKMX_DYJF(String cKMX_DYJF) {
		CKMX_DYJF = cKMX_DYJF;
	}
	public String getCKMX_DYJE() {
		return CKMX_DYJE;
	}
	public void setCKMX_DYJE(String cKMX_DYJE) {
		CKMX_DYJE = cKMX_DYJE;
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
	public String getSPB_MS() {
		return SPB_MS;
	}
	public void setSPB_MS(String sPB_MS) {
		SPB_MS = sPB_MS;
	}
	public String getSPB_XSL() {
		return SPB_XSL;
	}
	public void setSPB_XSL(String sPB_XSL) {
		SPB_XSL = sPB_XSL;
	}
	public String getSPFLB_ID() {
		return SPFLB_ID;
	}
	public void setSPFLB_ID(String sPFLB_ID) {
		SPFLB_ID = sPFLB_ID;
	}
	public String getSPB_KCL() {
		return SPB_KCL;
	}
	public void setSPB_KCL(String sPB_KCL) {
		SPB_KCL = sPB_KCL;
	}
	public String getSPB_NDYUEJF_JF() {
		return SPB_NDYUEJF_JF;
	}
	public void setSPB_NDYUEJF_JF(String sPB_NDYUEJF_JF) {
		SPB_NDYUEJF_JF = sPB_NDYUEJF_JF;
	}
	public String getFJPOS() {
		return FJPOS;
	}
	public void setFJPOS(String fJPOS) {
		FJPOS = fJPOS;
	}
	public String getSPFLB_SFTH() {
		return SPFLB_SFTH;
	}
	public void setSPFLB_SFTH(String sPFLB_SFTH) {
		SPFLB_SFTH = sPFLB_SFTH;
	}
	public String getS_STATUS() {
		return S_STATUS;
	}
	public void setS_STATUS(String s_STATUS) {
		S_STATUS = s_STATUS;
	}
	
}
