/*
 * Holds one meeting record: twenty-seven String and int values plus a list of ZbMeetingIssue
 * items, each behind a plain getter and setter. No method combines or checks fields. Related
 * values such as SHOULD_NUM and ACTUAL_NUM, or TREE_ID and TREE_NAME, stay consistent only if the
 * caller sets them together. Strings start as null, ints as 0, and the list as null.
 */
package com.dorvarel.element;

import java.util.List;

public class ZbMeeting {

    private String ABSENT_AND_WHY;
    /**
     * ACTUAL_NUM is text while SHOULD_NUM is an int, so comparing them needs Integer.parseInt on
     * ACTUAL_NUM, which throws NumberFormatException on null or non-numeric text. For example,
     * "12" parses to 12 and can then be checked against a SHOULD_NUM of 15.
     */
    private String ACTUAL_NUM;
    private String SJZZZDRY;
    private String RESULTS;
    private String REPLY_CONTENT;
    /**
     * STATE, IS_DELETE, IS_CAN_CANCEL and TYPE are plain ints with no range check. Because they
     * start at 0, a record never filled in looks the same as one explicitly set to 0.
     */
    private int STATE;
    private String HIGTHER_JOIN_MEETING_PERSON;
    /**
     * PK_ID and PROCESS_INFO_ID are ints, so a missing id reads as 0 rather than null.
     */
    private int PK_ID;
    /**
     * MEETING_TIME and CREATE_TIME are kept as text; nothing here parses or orders them.
     */
    private String MEETING_TIME;
    private String CREATE_TIME;
    private String ZB_TITLE;
    private int SHOULD_NUM;
    private int IS_DELETE;
    private String CREATE_PERSON_CARD;
    private int PROCESS_INFO_ID;
    private String HOST_PERSON;
    private String JOIN_MEETING_PERSON;
    private String ATTEND_STAFF;
    private String MEETING_ADDR;
    private String CREATE_PERSON_NAME;
    /**
     * TREE_ID and TREE_NAME are separate fields; updating one through its setter leaves the other
     * as it was.
     */
    private String TREE_ID;
    private String MEETING_CONTENT;
    private int IS_CAN_CANCEL;
    private String TREE_NAME;
    private int TYPE;

    /**
     * LECTURE_PERSON and RECORDER_PERSON are plain text with the same null default as the other
     * strings.
     */
    private String LECTURE_PERSON;
    private String RECORDER_PERSON;

    /**
     * meetingIssue is null until set, so callers need a null check before iterating it.
     */
    private List<ZbMeetingIssue> meetingIssue;


    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this meeting's issues.
     */
    public List<ZbMeetingIssue> getMeetingIssue() {
        return meetingIssue;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setMeetingIssue(List<ZbMeetingIssue> meetingIssue) {
        this.meetingIssue = meetingIssue;
    }

    public String getLECTURE_PERSON() {
        return LECTURE_PERSON;
    }

    public void setLECTURE_PERSON(String LECTURE_PERSON) {
        this.LECTURE_PERSON = LECTURE_PERSON;
    }

    public String getRECORDER_PERSON() {
        return RECORDER_PERSON;
    }

    public void setRECORDER_PERSON(String RECORDER_PERSON) {
        this.RECORDER_PERSON = RECORDER_PERSON;
    }

    public String getABSENT_AND_WHY() {
        return ABSENT_AND_WHY;
    }

    public void setABSENT_AND_WHY(String ABSENT_AND_WHY) {
        this.ABSENT_AND_WHY = ABSENT_AND_WHY;
    }

    public String getACTUAL_NUM() {
        return ACTUAL_NUM;
    }

    public void setACTUAL_NUM(String ACTUAL_NUM) {
        this.ACTUAL_NUM = ACTUAL_NUM;
    }

    public String getSJZZZDRY() {
        return SJZZZDRY;
    }

    public void setSJZZZDRY(String SJZZZDRY) {
        this.SJZZZDRY = SJZZZDRY;
    }

    public String getRESULTS() {
        return RESULTS;
    }

    public void setRESULTS(String RESULTS) {
        this.RESULTS = RESULTS;
    }

    public String getREPLY_CONTENT() {
        return REPLY_CONTENT;
    }

    public void setREPLY_CONTENT(String REPLY_CONTENT) {
        this.REPLY_CONTENT = REPLY_CONTENT;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int STATE) {
        this.STATE = STATE;
    }

    public String getHIGTHER_JOIN_MEETING_PERSON() {
        return HIGTHER_JOIN_MEETING_PERSON;
    }

    public void setHIGTHER_JOIN_MEETING_PERSON(String HIGTHER_JOIN_MEETING_PERSON) {
        this.HIGTHER_JOIN_MEETING_PERSON = HIGTHER_JOIN_MEETING_PERSON;
    }

    public int getPK_ID() {
        return PK_ID;
    }

    public void setPK_ID(int PK_ID) {
        this.PK_ID = PK_ID;
    }

    public String getMEETING_TIME() {
        return MEETING_TIME;
    }

    public void setMEETING_TIME(String MEETING_TIME) {
        this.MEETING_TIME = MEETING_TIME;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getZB_TITLE() {
        return ZB_TITLE;
    }

    public void setZB_TITLE(String ZB_TITLE) {
        this.ZB_TITLE = ZB_TITLE;
    }

    public int getSHOULD_NUM() {
        return SHOULD_NUM;
    }

    public void setSHOULD_NUM(int SHOULD_NUM) {
        this.SHOULD_NUM = SHOULD_NUM;
    }

    public int getIS_DELETE() {
        return IS_DELETE;
    }

    public void setIS_DELETE(int IS_DELETE) {
        this.IS_DELETE = IS_DELETE;
    }

    public String getCREATE_PERSON_CARD() {
        return CREATE_PERSON_CARD;
    }

    public void setCREATE_PERSON_CARD(String CREATE_PERSON_CARD) {
        this.CREATE_PERSON_CARD = CREATE_PERSON_CARD;
    }

    public int getPROCESS_INFO_ID() {
        return PROCESS_INFO_ID;
    }

    public void setPROCESS_INFO_ID(int PROCESS_INFO_ID) {
        this.PROCESS_INFO_ID = PROCESS_INFO_ID;
    }

    public String getHOST_PERSON() {
        return HOST_PERSON;
    }

    public void setHOST_PERSON(String HOST_PERSON) {
        this.HOST_PERSON = HOST_PERSON;
    }

    public String getJOIN_MEETING_PERSON() {
        return JOIN_MEETING_PERSON;
    }

    public void setJOIN_MEETING_PERSON(String JOIN_MEETING_PERSON) {
        this.JOIN_MEETING_PERSON = JOIN_MEETING_PERSON;
    }

    public String getATTEND_STAFF() {
        return ATTEND_STAFF;
    }

    public void setATTEND_STAFF(String ATTEND_STAFF) {
        this.ATTEND_STAFF = ATTEND_STAFF;
    }

    public String getMEETING_ADDR() {
        return MEETING_ADDR;
    }

    public void setMEETING_ADDR(String MEETING_ADDR) {
        this.MEETING_ADDR = MEETING_ADDR;
    }

    public String getCREATE_PERSON_NAME() {
        return CREATE_PERSON_NAME;
    }

    public void setCREATE_PERSON_NAME(String CREATE_PERSON_NAME) {
        this.CREATE_PERSON_NAME = CREATE_PERSON_NAME;
    }

    public String getTREE_ID() {
        return TREE_ID;
    }

    public void setTREE_ID(String TREE_ID) {
        this.TREE_ID = TREE_ID;
    }

    public String getMEETING_CONTENT() {
        return MEETING_CONTENT;
    }

    public void setMEETING_CONTENT(String MEETING_CONTENT) {
        this.MEETING_CONTENT = MEETING_CONTENT;
    }

    public int getIS_CAN_CANCEL() {
        return IS_CAN_CANCEL;
    }

    public void setIS_CAN_CANCEL(int IS_CAN_CANCEL) {
        this.IS_CAN_CANCEL = IS_CAN_CANCEL;
    }

    public String getTREE_NAME() {
        return TREE_NAME;
    }

    public void setTREE_NAME(String TREE_NAME) {
        this.TREE_NAME = TREE_NAME;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }
}
