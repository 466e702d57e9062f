/*
 * Shows the message text carried in a Message, resets the shared current person to an empty
 * Person, and opens the login screen.
 */
package com.veldadex.zgjc.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.veldadex.zgjc.activity.LoginActivity;
import com.veldadex.zgjc.bean.Person;

public class LoginUtils {

	/**
	 * 返回登陆页面
	 */
	public static void goReLogin(Context mContext, Message msg) {

		// msg.obj must be a String, or this cast throws.
		Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
		SystemConstant.person = new Person();
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

}
