package com.dorvarel.element;

/**
 * 支部会议议题（ZbMeeting.meetingIssue 的一项）
 */
public class ZbMeetingIssue {
}
