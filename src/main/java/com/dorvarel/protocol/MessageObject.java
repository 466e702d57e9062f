/*
 * Common server reply read through getters: a state flag, a message text and a zDate value.
 */
package com.dorvarel.protocol;

/**
 * 服务器通用返回：state（"1" 成功，"-1" 失败）、message 提示、zDate 附带的数量（浏览/点赞数）
 */
public class MessageObject {

	private String state;
	private String message;
	/**
	 * Carries the counts returned with some replies, such as views or likes.
	 */
	private String zDate;

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getzDate() {
		return zDate;
	}
}
