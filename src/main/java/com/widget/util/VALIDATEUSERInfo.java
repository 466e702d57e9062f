/*
 * Caches eight string values as public static fields, giving one process-wide copy with a getter
 * and setter pair for each.
 */
package com.widget.util;

public class VALIDATEUSERInfo {
	/**
	 * None of these fields has an initializer, so each reads as null until its setter or a direct
	 * assignment runs.
	 */
	public static String NAME;
	public static String XSBMMC;
	public static String EM_ID;
	public static String EM_IDCARD;
	public static String POSITION_NAME;
	public static String EM_JOBLEVEL;
	public static String EM_NAME;
	public static String PL_NAME;
	
	public static String getNAME() {
		return NAME;
	}
	/**
	 * Each setter only replaces the shared reference, and every later getter anywhere in the
	 * process sees the new value.
	 */
	public static void setNAME(String nAME) {
		NAME = nAME;
	}
	public static String getXSBMMC() {
		return XSBMMC;
	}
	public static void setXSBMMC(String xSBMMC) {
		XSBMMC = xSBMMC;
	}
	public static String getEM_ID() {
		return EM_ID;
	}
	public static void setEM_ID(String eM_ID) {
		EM_ID = eM_ID;
	}
	public static String getEM_IDCARD() {
		return EM_IDCARD;
	}
	public static void setEM_IDCARD(String eM_IDCARD) {
		EM_IDCARD = eM_IDCARD;
	}
	public static String getPOSITION_NAME() {
		return POSITION_NAME;
	}
	public static void setPOSITION_NAME(String pOSITION_NAME) {
		POSITION_NAME = pOSITION_NAME;
	}
	public static String getEM_JOBLEVEL() {
		return EM_JOBLEVEL;
	}
	public static void setEM_JOBLEVEL(String eM_JOBLEVEL) {
		EM_JOBLEVEL = eM_JOBLEVEL;
	}
	public static String getEM_NAME() {
		return EM_NAME;
	}
	public static void setEM_NAME(String eM_NAME) {
		EM_NAME = eM_NAME;
	}
	public static String getPL_NAME() {
		return PL_NAME;
	}
	public static void setPL_NAME(String pL_NAME) {
		PL_NAME = pL_NAME;
	}
	
}
