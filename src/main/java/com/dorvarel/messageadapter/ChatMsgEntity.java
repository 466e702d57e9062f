/*
 * One message in a consultation record, with id, sender name, date, text, request type, status,
 * content kind and direction.
 */
package com.dorvarel.messageadapter;

/**
 * 咨询记录中的一条消息（本人的请求或部门的答复）
 */
public class ChatMsgEntity {

	private String id;
	private String name;
	private String date;
	private String text;
	private String type;// 请求类型（qqlx）
	private String status;
	private int msgType;// 0 文字，1/2 图片
	/**
	 * Defaults to true, so a message counts as outgoing unless setMsgType says otherwise.
	 */
	private boolean isComMsg = true;// true 本人发出，false 答复
	private String imageLocalPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * Returns isComMsg under a different name.
	 */
	public boolean getMsgIsComIn() {
		return isComMsg;
	}

	/**
	 * The content kind and the direction can only be set together.
	 */
	public void setMsgType(int msgType, boolean isComMsg) {
		this.msgType = msgType;
		this.isComMsg = isComMsg;
	}

	public String getImageLocalPath() {
		return imageLocalPath;
	}
}
