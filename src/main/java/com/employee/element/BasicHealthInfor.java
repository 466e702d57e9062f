/*
 * Holds the basic section of a health examination report: report id, number and time, examining
 * unit, group, and the examinee's gender, birthday, customer number, name and age. Every field is
 * a public String with a matching getter and setter, so callers can read or write fields directly
 * and bypass the accessors.
 */
package com.employee.element;

/**
 *内容：基础健康信息data模块数据集封装
 */

public class BasicHealthInfor {
	//报告ID
		public String REPORT_ID;
		//报告编号
		public String REPORT_NO;
		//报告时间
		public String REPORT_TIME;
		//体检单位
		public String UNIT;
		//组别
		public String GROUP_NO;
		//性别
		public String GENDER;
		//出生日期
		public String BIRTHDAY;
		//客户号
		public String CUSTOMER_NO;
		//姓名
		public String CUSTOMER_NAME;
		//年龄
		public String AGE;
		public String getREPORT_ID() {
			return REPORT_ID;
		}
		public void setREPORT_ID(String rEPORT_ID) {
			REPORT_ID = rEPORT_ID;
		}
		public String getREPORT_NO() {
			return REPORT_NO;
		}
		public void setREPORT_NO(String rEPORT_NO) {
			REPORT_NO = rEPORT_NO;
		}
		/**
		 * REPORT_TIME is plain text in whatever format the source supplied.
		 */
		public String getREPORT_TIME() {
			return REPORT_TIME;
		}
		public void setREPORT_TIME(String rEPORT_TIME) {
			REPORT_TIME = rEPORT_TIME;
		}
		public String getUNIT() {
			return UNIT;
		}
		public void setUNIT(String uNIT) {
			UNIT = uNIT;
		}
		public String getGROUP_NO() {
			return GROUP_NO;
		}
		public void setGROUP_NO(String gROUP_NO) {
			GROUP_NO = gROUP_NO;
		}
		public String getGENDER() {
			return GENDER;
		}
		public void setGENDER(String gENDER) {
			GENDER = gENDER;
		}
		public String getBIRTHDAY() {
			return BIRTHDAY;
		}
		public void setBIRTHDAY(String bIRTHDAY) {
			BIRTHDAY = bIRTHDAY;
		}
		public String getCUSTOMER_NO() {
			return CUSTOMER_NO;
		}
		public void setCUSTOMER_NO(String cUSTOMER_NO) {
			CUSTOMER_NO = cUSTOMER_NO;
		}
		public String getCUSTOMER_NAME() {
			return CUSTOMER_NAME;
		}
		public void setCUSTOMER_NAME(String cUSTOMER_NAME) {
			CUSTOMER_NAME = cUSTOMER_NAME;
		}
		/**
		 * AGE is stored as text next to BIRTHDAY; neither is parsed, and nothing here keeps the
		 * two consistent.
		 */
		public String getAGE() {
			return AGE;
		}
		public void setAGE(String aGE) {
			AGE = aGE;
		}
		
}
