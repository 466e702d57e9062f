/*
 * Holds one meeting notice as strings, ints and an attachment list. It extends NoticeMessage, so
 * the inherited class-name field reads MeetingInfo for instances of this class. Every accessor
 * only reads or stores a field, so any rule on the values rests with the code that fills or reads
 * the object.
 */
package com.employee.element;

import java.util.ArrayList;

/**
 * 会议通知的实体类
 */
public class MeetingInfo extends NoticeMessage {
	private String id;// 编号
	private String treeName;// 会议名称
	private String meetingAddr;// 会议地点
	private String meetingTime;// 会议时间
	private String createPersonName;// 创建人
	private String meetingTimeStr;// 分页的会议时间
	private String card;// 用来下载会议附件
	private String meetingContent;// 会议内容
	/**
	 * Nothing here enforces the listed range; the field is 0 until setType is called, which is
	 * neither of the listed values.
	 */
	private int type;// 会议类型（1:党支部 <br/>
						// 2:党小组）
	private String hostPerson;// 主持人
	private String zbTitle;// 职务
	private String requirement;// 要求
	private String joinMeetingPerson;// 参会人员
	/**
	 * The getter returns this list itself and the setter stores the caller's reference, so changes
	 * made through either side show up in the other; the field is null until set.
	 */
	private ArrayList<MeetingAdditionalFeatures> mfList;// 会议附件列表
	/**
	 * state is a bare int with no codes defined in this class and reads 0 until set.
	 */
	private int state;
	private String reason;
	/**
	 * Starts at -5 rather than the int default of 0, so a read before setIsJoin returns -5 and can
	 * be told apart from an explicitly stored 0.
	 */
	private int isJoin=-5;
	private String cancelReason;

	public ArrayList<MeetingAdditionalFeatures> getMfList() {
		return mfList;
	}
	public int getIsJoin() {
		return isJoin;
	}
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public void setMfList(ArrayList<MeetingAdditionalFeatures> mfList) {
		this.mfList = mfList;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTreeName() {
		return treeName;
	}

	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}

	public String getMeetingAddr() {
		return meetingAddr;
	}

	public void setMeetingAddr(String meetingAddr) {
		this.meetingAddr = meetingAddr;
	}

	public String getMeetingTime() {
		return meetingTime;
	}

	public void setMeetingTime(String meetingTime) {
		this.meetingTime = meetingTime;
	}

	public String getCreatePersonName() {
		return createPersonName;
	}

	public void setCreatePersonName(String createPersonName) {
		this.createPersonName = createPersonName;
	}

	public String getMeetingTimeStr() {
		return meetingTimeStr;
	}

	public void setMeetingTimeStr(String meetingTimeStr) {
		this.meetingTimeStr = meetingTimeStr;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getMeetingContent() {
		return meetingContent;
	}

	public void setMeetingContent(String meetingContent) {
		this.meetingContent = meetingContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHostPerson() {
		return hostPerson;
	}

	public void setHostPerson(String hostPerson) {
		this.hostPerson = hostPerson;
	}

	public String getZbTitle() {
		return zbTitle;
	}

	public void setZbTitle(String zbTitle) {
		this.zbTitle = zbTitle;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getJoinMeetingPerson() {
		return joinMeetingPerson;
	}

	public void setJoinMeetingPerson(String joinMeetingPerson) {
		this.joinMeetingPerson = joinMeetingPerson;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
}
