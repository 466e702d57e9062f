/*
 * Plain holder for a login user name and password with no checks; both fields stay null until
 * their setters are called.
 */
package com.valvador.acitivity.util;

/** 要登录的用户 **/
public class User {
	private String userName;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
