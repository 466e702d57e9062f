/*
 * Item with read-only uuid, title, content, creation time, attachment name and attachment url. Its
 * clicked flag is the only field that can be set, and it stays false until setClicked is called.
 */
package com.employee.element;

/**
 * 信息（标题、内容、附件）
 */
public class Information {
	private String uuid;
	private String title;
	private String content;
	private String createTime;
	private String fileName;
	private String fileUrl;
	private boolean clicked;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}
