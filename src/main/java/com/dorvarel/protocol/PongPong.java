/*
 * Plain holder for a ping reply: a mutable message body plus the runtime simple class name.
 */
package com.dorvarel.protocol;

/**
 * Ping服务器回发的数据
 *
 */
public class PongPong {
	/** 返回的消息体 */
	public String body;
	/** 类名 */
	public final String name = getClass().getSimpleName();
	
	/**
	 * 得到消息体
	 */
	public String getBody() {
		return body;
	}
	
	/**
	 * 设置消息体
	 */
	public void setBody(String body) {
		this.body = body;
	}
}
