/*
 * Plain data holder for a logged-in user's profile; every field is a public String and stays null
 * until assigned.
 */
package com.widget.util;

/**
 * 登录用户信息(由 /mobile/mobileLogin.do 的返回JSON映射)
 */
public class Person {
	/**
	 * The getters add no conversion or defaults, so code may read a field directly or through its
	 * getter with the same result.
	 */
	public String sid;
	public String emergencySid;
	public String personName;
	public String personCard;
	public String unitName;
	public String departName;
	public String job;
	public String sex;
	public String phoneNumber;
	public String workTypeName;
	public String education;
	public String politicalStatus;
	public String birthdayMessage;
	/**
	 * The upper-case fields are used as they stand. Of these, only EM_NAME, EM_IDCARD and DWNAME
	 * have getters, and the rest are reached directly.
	 */
	public String EM_ID;
	public String EM_NAME;
	public String EM_IDCARD;
	public String EM_NUMBER;
	public String EM_EGENDER;
	public String EM_BIRTHDAY;
	public String EM_RDRQ;
	public String EM_RTRQ;
	public String EM_RLRQ;
	public String EM_WORKDATE;
	public String EM_XZSJ;
	public String EM_GZ;
	public String EM_GW;
	public String EM_GPZ;
	public String EM_EDUBACK;
	public String EM_POLITICALSTATUS;
	public String EM_HOMEADDRESS;
	public String DWNAME;
	public String BMNAME;
	public String BMPATH;
	public String POSITION_NAME;
	public String GBBZ;
	public String PL_DESCRIPTION;
	public String NATIONALITY_DESCRIPTION;

	public String getSid() {
		return sid;
	}
	public String getEmergencySid() {
		return emergencySid;
	}
	public String getPersonName() {
		return personName;
	}
	public String getPersonCard() {
		return personCard;
	}
	public String getEM_NAME() {
		return EM_NAME;
	}
	public String getEM_IDCARD() {
		return EM_IDCARD;
	}
	public String getDWNAME() {
		return DWNAME;
	}
}
