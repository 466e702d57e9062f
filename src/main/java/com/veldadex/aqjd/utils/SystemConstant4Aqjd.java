/*
 * Holds app-wide configuration and login state in static fields. These cover server base
 * addresses, relative request paths, request-code prefixes, the current Person and a map of that
 * person's identity data. The mutable fields are shared by every class that reads them. bufferSize
 * works out to 2,097,152 bytes.
 */
package com.veldadex.aqjd.utils;

import com.veldadex.aqjd.bean.Person;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName SystemConstant4Aqjd
 * @Description 全局常量类
 * 
 */
public class SystemConstant4Aqjd {
	
	//---------系统配置地址--------------
	
	/**
	 * 登录信息（地址、用户名、密码）
	 */
	public static final String loginMessge = "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]";
	
	public static final String codeMessge = "KYS_WS";
	
	/**
	 * 后台服务路径
	 */
	public static final String servePath = "http://192.168.80.145:8080/WBAPPGLXT";
	/**
	 * 安全隐患数据
	 */
	public static final String safetyInforTest = "http://203.0.113.10:8797/file/proxyDate.do";
	/**
	 * 技术法规数据
	 */
	public static final String techRegulation = "http://203.0.113.10:8820";
	/**
	 * 上报隐患系统
	 */
	public static final String reportUrl = "http://10.192.32.117:8181";
	
	//---------系统配置地址--------------
	public static final String getRegisterVerificationCode = "/android/getPhoneVerificationCode.do";
	
	public static final String getResetPasswordVerificationCode = "/android/getResetPasswordVerificationCode.do";


	public static final String userLogin = "/android/userLogin.do";

	public static final String registerAccount = "/android/registerAccount.do";
	
	public static final String confirmIdentity = "/android/confirmUserIdentity.do";
	
	public static final String resetUserPassword = "/android/resetPassword.do";
	
	public static final String uploadImage = "/android/uploadImage.do";

    /**
     * 获取安监作业业务
     */
    public static final String GetObsForMobile = "/mobile/getObsForMobile.do";
	
	/**
	 * 请求码
	 */
	public static final String checkPointPre = "checkPoint";
	
	public static final String departPre = "dept";
	
	/**
	 * 登录用户对象
	 */
	public static Person person = new Person();
	
	/**
	 * 登录人员身份信息缓存
	 */
	public static Map<String,Object> person_map = new HashMap<String,Object>(); 
	
	
	/**
	 * 手机存储缓冲大小 2M
	 */
	public static int bufferSize = 2048*1024; 
	
	/**
	 * @Description 设置 person_map 中身份证号
	 * @param strIdCard
	 */
	public static void setPersonMapIdCard(String strIdCard) {
		// Accepts lengths 15 through 18 inclusive, so 16 or 17 characters also pass. Null or
		// out-of-range input leaves any earlier idCard entry in place.
		if(null != strIdCard && strIdCard.length() >= 15 && strIdCard.length() <= 18){
			person_map.put("idCard", strIdCard);
		}
	}
	/**
	 * The string must contain a '.'. The digits before the first one are parsed, so "12.50" gives
	 * 12. Without a '.', indexOf returns -1 and substring throws.
	 */
	public static int stringToInt(String string){
		String integerPart=string.substring(0, string.indexOf("."));
		return Integer.parseInt(integerPart);
	}
	
}
