/*
 * Validates registration fields held in EditText views. Each method reads the view's text and
 * tests it. On failure it sets an error message on the same view. It returns whether the text
 * passed, so callers can combine the results.
 */
package com.veldadex.aqjd.utils;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName Validate4AqjdUtils
 * @Description 信息验证工具类
 * 
 */
public class Validate4AqjdUtils {
	
	/**
	 * 验证身份证号是否正确（15位或18位）
	 * @param et_identity
	 */
	public static boolean isIdentityCard(EditText et_identity){
		boolean isNext = true;
		
		/** 身份证号 */
		String idCardNumber = et_identity.getText().toString();
		/** 两种不同方式验证（15位和18位） */
		Pattern idNumPattern = Pattern.compile("^[1-9]\\d{14}$");
		// find with both ^ and $ anchors succeeds only when the whole text matches: 15 digits not
		// starting with 0 here, 18 characters in the pattern below.
		Matcher idNumMatcher = idNumPattern.matcher(idCardNumber);
		
		Pattern idNumPatterOther = Pattern.compile("^[1-9]\\d{16}[\\d,x,X]$");
		Matcher idNumMatcherOther = idNumPatterOther.matcher(idCardNumber);
		
		// 身份证号验证不通过
		if(!idNumMatcher.find() && !idNumMatcherOther.find()){
			isNext = false;
			et_identity.setError("身份证号必须为15位数字或18位(除最后一位可以为x或X，其他为数字)");
		}else{
			// 身份证号验证通过
			//身份证前两位验证是否正确
			String provinces="11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";
			
			// 省份验证不通过
			if(provinces.indexOf(idCardNumber.substring(0, 2))==-1){
				isNext = false;
				et_identity.setError("身份证号前两位不正确");
			}else{
				//出生日期验证
				if(idCardNumber.length()==15){
					// A 15-digit number holds only month and day, at positions 8 to 11, so they
					// are parsed without a year.
					SimpleDateFormat sdf=new SimpleDateFormat("MM-dd");
					String birth=idCardNumber.substring(8,10)+"-"+idCardNumber.substring(10,12);
					
					// The format round trip rejects impossible dates. Lenient parsing turns 02-30
					// into a March date, and its formatted text no longer equals the input.
					try {
						Date dateB = sdf.parse(birth);
						// 时间格式不符合
						if(!sdf.format(dateB).equals(birth)){
							isNext = false;
							et_identity.setError("出生日期非法");
						}else if(dateB.after(new Date())){
							isNext = false;
							et_identity.setError("出生日期不能在今天之后");
						}
					} catch (ParseException e) {
						isNext = false;
						et_identity.setError("出生日期非法");
					}
				}
				
				//出生日期验证
				if(idCardNumber.length()==18){
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					// Characters 6 to 13 hold yyyyMMdd and are rebuilt with dashes to fit the
					// pattern.
					String birth=idCardNumber.substring(6,10)+"-"+idCardNumber.substring(10,12)+"-"+idCardNumber.substring(12,14);
					try {
						Date dateB = sdf.parse(birth);
						// 时间格式不符合
						if(!sdf.format(dateB).equals(birth)){
							isNext = false;
							et_identity.setError("出生日期非法");
						}else if(dateB.after(new Date())){
							isNext = false;
							et_identity.setError("出生日期不能在今天之后");
						}
					} catch (ParseException e) {
						isNext = false;
						et_identity.setError("出生日期非法");
					}
					
				}
			}
		}
		return isNext;
	}
	
	/**
	 * 验证手机号是否正确（11位数字）
	 * @param et_identity
	 */
	public static boolean isPhoneNumber(EditText et_identity){
		boolean isNext = true; 
		String phone = et_identity.getText().toString();
		Pattern pattern=Pattern.compile("^1\\d{10}$");
		Matcher matcher = pattern.matcher(phone);
		if(!matcher.find()){
			isNext = false;
			et_identity.setError("请输入正确的11位手机号");
		}
		return isNext;
	}
	
	/**
	 * 验证密码是否正确（6到16位字母和数字）
	 * @param et_identity
	 */
	public static boolean isPassword(EditText et_identity){
		boolean isNext = true; 
		String password = et_identity.getText().toString();
		// Only ASCII letters and digits count; any other character, including a space, fails.
		Pattern pattern=Pattern.compile("^[A-Za-z0-9]{6,16}$");
		Matcher matcher = pattern.matcher(password);
		if(!matcher.find()){
			isNext = false;
			et_identity.setError("密码长度为6-16位，只能包含字母和数字");
		}
		return isNext;
	}
	
	/**
	 * 验证确认密码（和第一次输入密码一致）
	 * @param et_identity
	 */
	public static boolean isValidConfirmPassword(String prePassword,EditText et_identity){
		boolean isValidConfirmPwd;
		String confirmPassword = et_identity.getText().toString();
		// prePassword must be non-null. The comparison is exact and case-sensitive, so an empty
		// confirmation matches an empty first password.
		if(prePassword.equals(confirmPassword)){
			isValidConfirmPwd = true;
		}else{
			et_identity.setError("两次输入密码不一致");
			isValidConfirmPwd = false;
		}
		return isValidConfirmPwd;
	}
}
