/*
 * Holds one ticket application as a flat set of public String fields, among them applicant
 * identity number, phone, unit, department, post, gender, dates and a status. Each field has a
 * getter and setter that only read or assign it, and because the fields are public, callers may
 * skip the accessors. No value is validated, so dates, phones and status codes stay exactly as
 * supplied and unset fields read as null.
 */
package com.employee.element;

/**
 * 功能：车票申请信息
 */
public class CommunityTicket {
    //编号
	public String ID;
	//物品
	public String TQQP_WPTZ;
	public String TQQP_XWH;
	public String TQQP_SQR;
	//时间
	public String SQSJ;
	public String TQQP_CC;
	public String TQQP_CCZ;
	//性别
	public String TQQP_XB;
	public String TQQP_TYPE;
	public String TQQP_XCZ;
	//身份证号
	public String TQQP_SFZH;
	//联系电话
	public String TQQP_LXDH;
	//单位
	public String TQQP_DW;
	//信息
	public String TQQP_WZTZ;
	//部门
	public String TQQP_BM;
	//发出日期
	public String TQQP_FCRQ;
	//职务
	public String TQQP_ZW;
	public String TQQP_MPH;
	/**
	 * S_STATUS is free text; this class defines no allowed values for it.
	 */
	public String S_STATUS;
	public String getTQQP_TYPE() {
		return TQQP_TYPE;
	}

	public void setTQQP_TYPE(String tQQP_TYPE) {
		TQQP_TYPE = tQQP_TYPE;
	}
	
	
	//编号
	public String getID() {
		return ID;
	}

	/**
	 * Only assigns; duplicate or empty IDs are not rejected here.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	//信息
	public String getTQQP_WZTZ() {
		return TQQP_WZTZ;
	}

	public void setTQQP_WZTZ(String tQQP_WZTZ) {
		TQQP_WZTZ = tQQP_WZTZ;
	}

	//身份证号
	public String getTQQP_SFZH() {
		return TQQP_SFZH;
	}

	/**
	 * Kept as a string, so every character survives unchanged; no length or checksum is verified.
	 */
	public void setTQQP_SFZH(String tQQP_SFZH) {
		TQQP_SFZH = tQQP_SFZH;
	}

	public String getTQQP_SQR() {
		return TQQP_SQR;
	}

	public void setTQQP_SQR(String tQQP_SQR) {
		TQQP_SQR = tQQP_SQR;
	}

	public String getTQQP_DW() {
		return TQQP_DW;
	}

	public void setTQQP_DW(String tQQP_DW) {
		TQQP_DW = tQQP_DW;
	}

	public String getTQQP_BM() {
		return TQQP_BM;
	}

	public void setTQQP_BM(String tQQP_BM) {
		TQQP_BM = tQQP_BM;
	}

	public String getTQQP_ZW() {
		return TQQP_ZW;
	}

	public void setTQQP_ZW(String tQQP_ZW) {
		TQQP_ZW = tQQP_ZW;
	}

	public String getTQQP_LXDH() {
		return TQQP_LXDH;
	}

	public void setTQQP_LXDH(String tQQP_LXDH) {
		TQQP_LXDH = tQQP_LXDH;
	}

	public String getSQSJ() {
		return SQSJ;
	}

	public void setSQSJ(String sQSJ) {
		SQSJ = sQSJ;
	}

	public String getTQQP_MPH() {
		return TQQP_MPH;
	}

	public void setTQQP_MPH(String tQQP_MPH) {
		TQQP_MPH = tQQP_MPH;
	}

	/**
	 * A date held as text, so comparing two by string order only works when both share one fixed
	 * format, e.g. zero-padded year-month-day.
	 */
	public String getTQQP_FCRQ() {
		return TQQP_FCRQ;
	}

	public void setTQQP_FCRQ(String tQQP_FCRQ) {
		TQQP_FCRQ = tQQP_FCRQ;
	}

	public String getTQQP_CC() {
		return TQQP_CC;
	}

	public void setTQQP_CC(String tQQP_CC) {
		TQQP_CC = tQQP_CC;
	}

	public String getTQQP_CCZ() {
		return TQQP_CCZ;
	}

	public void setTQQP_CCZ(String tQQP_CCZ) {
		TQQP_CCZ = tQQP_CCZ;
	}

	public String getTQQP_XCZ() {
		return TQQP_XCZ;
	}

	public void setTQQP_XCZ(String tQQP_XCZ) {
		TQQP_XCZ = tQQP_XCZ;
	}

	public String getTQQP_WPTZ() {
		return TQQP_WPTZ;
	}

	public void setTQQP_WPTZ(String tQQP_WPTZ) {
		TQQP_WPTZ = tQQP_WPTZ;
	}

	public String getTQQP_XB() {
		return TQQP_XB;
	}

	public void setTQQP_XB(String tQQP_XB) {
		TQQP_XB = tQQP_XB;
	}

	public String getS_STATUS() {
		return S_STATUS;
	}

	public void setS_STATUS(String s_STATUS) {
		S_STATUS = s_STATUS;
	}

	public String getTQQP_XWH() {
		return TQQP_XWH;
	}

	public void setTQQP_XWH(String tQQP_XWH) {
		TQQP_XWH = tQQP_XWH;
	}

	
	
}
