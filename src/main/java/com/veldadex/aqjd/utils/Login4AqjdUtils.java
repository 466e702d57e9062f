/*
 * Returns the user to the login screen. It toasts the message's text, replaces the global
 * logged-in Person with an empty one and starts the login activity.
 */
package com.veldadex.aqjd.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.veldadex.aqjd.activity.Login4AqjdActivity;
import com.veldadex.aqjd.bean.Person;

/**
 * @ClassName Login4AqjdUtils
 * @Description 登录工具类
 * 
 */
public class Login4AqjdUtils {

	/**
	 * @Description 返回登录
	 * @param mContext
	 * @param msg
	 */
	public static void goReLogin(Context mContext,Message msg) {
		// msg.obj must be a String; any other type fails the cast.
		Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
		SystemConstant4Aqjd.person = new Person();
		Intent intent = new Intent(mContext,Login4AqjdActivity.class);
		mContext.startActivity(intent);
	}
}
