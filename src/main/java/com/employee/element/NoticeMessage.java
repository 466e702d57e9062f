/*
 * Root notice type that records each instance's runtime simple class name, such as MeetingInfo.
 */
package com.employee.element;

/**
 * 公告类型（多态）最顶层类
 */
public class NoticeMessage {
	/**
	 * 类名
	 */
	public final String noticeClassName = getClass().getSimpleName();

	public String getNoticeClassName() {
		return noticeClassName;
	}

}
