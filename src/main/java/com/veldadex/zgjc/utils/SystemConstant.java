/*
 * Collects app-wide values shared by other classes: a server base address, relative request paths
 * under /android and /mobile, other service addresses, name prefixes, a buffer size and a shared
 * person object and map. person, person_map and bufferSize are static and not final, so any class
 * can replace them at runtime, and every reader sees the change. One helper, stringToInt, turns a
 * decimal string into its integer part.
 */
package com.veldadex.zgjc.utils;

import com.veldadex.zgjc.bean.Person;

import java.util.HashMap;
import java.util.Map;

public class SystemConstant {


    public static final String servePath = "http://203.0.113.14:8080/WBAPPGLXT";

    
    /**
	 * 软件所用人员
	 */
	public static Person person = new Person();
	/**
	 * Process-wide map with no synchronization; entries put here stay until removed or the process
	 * ends.
	 */
	public static Map<String, Object> person_map = new HashMap<String, Object>();
	
	
	/**
	 * 双向验证消息
	 */
	public static final String codeMessge = "KYS_WS";
	public static final String loginMessge = "[\"203.0.113.10\",\"USERNAME\",\"PASSWORD\"]";

	/**
	 * checkpoint的前缀
	 */
	public static final String checkPointPre = "checkPoint";

	/**
	 * 分局的前缍
	 */
	public static final String departPre = "dept";
    public static final String userLogin = "/android/userLogin.do";
	/**
	 * 取字符串中小数点之前的部分并转换为整数
	 * @param numberString 含小数点的数字字符串
	 * @return 小数点前的整数
	 */
	public static int stringToInt(String numberString){
		// The string must contain a dot: with none, indexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. "12.75" gives dotIndex 2, part "12", result 12; "-3.9"
		// gives -3, cutting toward zero; ".5" leaves an empty part and parseInt throws
		// NumberFormatException.
		int dotIndex = numberString.indexOf(".");
		String integerPart = numberString.substring(0, dotIndex);
		return Integer.parseInt(integerPart);
	}

    public static final String registerAccount = "/android/registerAccount.do";
    public static final String uploadImage = "/android/uploadImage.do";
    public static final String getRegisterVerificationCode = "/android/getPhoneVerificationCode.do";
    public static final String getResetPasswordVerificationCode = "/android/getResetPasswordVerificationCode.do";

    public static final String resetUserPassword = "/android/resetPassword.do";
    public static final String confirmIdentity = "/android/confirmUserIdentity.do";
    /**
     * 1024*1024*2 = 2,097,152 bytes (2 MiB).
     */
    public static int bufferSize = 1024*1024*2;


    /*=============================线上使用的地址===========================*/
	//	重点工程
    public static final String safetyInforTest = "http://203.0.113.13:8797/file/proxyDate2.do";


	//ac,前缀：/mobile
	public static final String GetObsForMobile = "/mobile/getObsForMobile.do";
	//规范跟搜索地址前缀
	public static final String techRegulation = "http://203.0.113.12:8889";
	//报表前缀 8181
	public static final String reportUrl = "http://203.0.113.11:8181";
}
