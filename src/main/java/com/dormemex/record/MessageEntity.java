/*
 * Mutable data holder for one evidence message. Setters fill name, date, type with direction, and
 * the local and server paths; index is the only field that can be read back.
 */
package com.dormemex.record;

/**
 * 一条待上传的证据消息(图片、视频)
 */
public class MessageEntity {
	private String name;
	private String date;
	private int msgType;
	private boolean isComMeg;
	private String localPath;
	private String serverPath;
	private int index;

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** msgType：1 图片，3 视频；isComMeg：是否为收到的消息 */
	public void setMsgType(int msgType, boolean isComMeg) {
		this.msgType = msgType;
		this.isComMeg = isComMeg;
	}

	/** 本地文件路径和上传到FTP服务器上的路径 */
	public void setImagePath(String localPath, String serverPath) {
		this.localPath = localPath;
		this.serverPath = serverPath;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
