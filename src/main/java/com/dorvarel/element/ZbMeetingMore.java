/*
 * Holds one meeting record as a flat set of mutable values. Each private field is read and written
 * only through its matching public getter and setter pair, and no method checks, converts or links
 * one value to another. Text values, including time fields such as MEETING_TIME and CREATE_TIME,
 * are kept as plain strings, and counters and flags are primitive ints. The one nested value is
 * meetingIssue, a list of unknown element type. Nothing requires a call order: any field can be
 * set or read at any time, and a field never set keeps its Java default.
 */
package com.dorvarel.element;

import java.util.List;

/**
 * Relies on the implicit no-argument constructor and on Object's equals and hashCode, so two
 * instances holding identical values compare unequal unless they are the same object. Accessor
 * names keep the upper-case field name after get or set. Under the JavaBeans rule, a name whose
 * first two letters are capitals is not decapitalized, so getSUBJECT maps to a property named
 * SUBJECT rather than subject.
 */
public class ZbMeetingMore {

	/**
	 * The int fields in this class, TYPE included, start at 0, so a caller cannot tell a value
	 * that was never set from one explicitly set to 0.
	 */
	private int TYPE;
	private String ZB_TITLE;
	private String REL_MEETING_TIME;
	private int IS_CAN_CANCEL;
	private String SJZZZDRY;
	/**
	 * SHOULD_NUM and ACTUAL_NUM are independent ints. Nothing keeps one within range of the other
	 * or rejects negative values, so setting SHOULD_NUM to 5 and ACTUAL_NUM to 7 is stored as
	 * given.
	 */
	private int SHOULD_NUM;
	private String IMG_FILE_NAME;
	private String IMG_FILE2_URL;
	private String AUDIT_PERSON_CARD;
	private String TREE_NAME;
	/**
	 * The String fields start as null, and each getter returns null until its setter has been
	 * called. An empty string passed to a setter is stored unchanged, so null and empty stay
	 * distinct.
	 */
	private String CREATE_TIME;
	private String FILE_NAME;
	private int STATE;
	private int PROCESS_INFO_ID;
	private String RELEASE_PERSON_CARD;
	private String CREATE_PERSON_CARD;
	private String RECORDER_PERSON;
	/**
	 * PK_ID is an int, so it holds values only up to 2147483647. A caller with a long id must
	 * narrow it before calling setPK_ID, and narrowing 2147483648 gives -2147483648.
	 */
	private int PK_ID;
	private String IMG_FILE2_NAME;
	private String MEETING_CONTENT;
	/**
	 * IS_DELETE, like STATE and IS_CAN_CANCEL, is an unrestricted int: the setter accepts any
	 * value, not only 0 and 1.
	 */
	private int IS_DELETE;
	private int ACTUAL_NUM;
	private String MEETING_ADDR;
	private String MEETING_TIME;
	private String RELEASE_PERSON_NAME;
	private String IMG_FILE3_NAME;
	private String AUDIT_PERSON_NAME;
	private String AUDIT_CONTENT;
	private String REJECTION;
	private String TREE_ID;
	private String JOIN_MEETING_PERSON;
	private String IMG_FILE_URL;
	private String REQUIREMENT;
	private String MEETING_MINUTES_NAME;
	private String AUDIT_TIME;
	private String MEETING_MINUTES_URL;
	private String FILE_URL;
	private String SUBJECT;
	private String ABSENT_AND_WHY;
	private String HANDOUT_NAME;
	private String IMG_FILE3_URL;
	private String HOST_PERSON;
	private String ATTEND_STAFF;
	private String CREATE_PERSON_NAME;
	/**
	 * Typed with a wildcard, so code holding the list through this type can read elements only as
	 * Object and can add nothing but null.
	 */
	private List<?> meetingIssue;
	private String REPORT_TIME;

	public String getSUBJECT() {
		return SUBJECT;
	}

	/**
	 * Setters assign the argument as given, with no trimming, null check or length limit. The
	 * parameter name differs from the field only in the case of its first letter, so the
	 * unqualified assignment reaches the field. A parameter renamed to SUBJECT would shadow the
	 * field and turn the assignment into a no-op.
	 */
	public void setSUBJECT(String sUBJECT) {
		SUBJECT = sUBJECT;
	}

	/**
	 * Reads HANDOUT_URL, which is declared below this method. A field's scope is the whole class
	 * body, so where the declaration sits has no effect on access or on the default value.
	 */
	public String getHANDOUT_URL() {
		return HANDOUT_URL;
	}

	public void setHANDOUT_URL(String hANDOUT_URL) {
		HANDOUT_URL = hANDOUT_URL;
	}

	private String HANDOUT_URL;

	public int getSTATE() {
		return STATE;
	}

	public void setSTATE(int sTATE) {
		STATE = sTATE;
	}

	public String getMEETING_TIME() {
		return MEETING_TIME;
	}

	public void setMEETING_TIME(String mEETING_TIME) {
		MEETING_TIME = mEETING_TIME;
	}

	public int getPK_ID() {
		return PK_ID;
	}

	public void setPK_ID(int pK_ID) {
		PK_ID = pK_ID;
	}

	public String getHANDOUT_NAME() {
		return HANDOUT_NAME;
	}

	public void setHANDOUT_NAME(String hANDOUT_NAME) {
		HANDOUT_NAME = hANDOUT_NAME;
	}

	public String getIMG_FILE3_NAME() {
		return IMG_FILE3_NAME;
	}

	public void setIMG_FILE3_NAME(String iMG_FILE3_NAME) {
		IMG_FILE3_NAME = iMG_FILE3_NAME;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getAUDIT_PERSON_CARD() {
		return AUDIT_PERSON_CARD;
	}

	public void setAUDIT_PERSON_CARD(String aUDIT_PERSON_CARD) {
		AUDIT_PERSON_CARD = aUDIT_PERSON_CARD;
	}

	public int getSHOULD_NUM() {
		return SHOULD_NUM;
	}

	public void setSHOULD_NUM(int sHOULD_NUM) {
		SHOULD_NUM = sHOULD_NUM;
	}

	public int getACTUAL_NUM() {
		return ACTUAL_NUM;
	}

	public void setACTUAL_NUM(int aCTUAL_NUM) {
		ACTUAL_NUM = aCTUAL_NUM;
	}

	public String getHOST_PERSON() {
		return HOST_PERSON;
	}

	public void setHOST_PERSON(String hOST_PERSON) {
		HOST_PERSON = hOST_PERSON;
	}

	public String getABSENT_AND_WHY() {
		return ABSENT_AND_WHY;
	}

	public void setABSENT_AND_WHY(String aBSENT_AND_WHY) {
		ABSENT_AND_WHY = aBSENT_AND_WHY;
	}

	public String getATTEND_STAFF() {
		return ATTEND_STAFF;
	}

	public void setATTEND_STAFF(String aTTEND_STAFF) {
		ATTEND_STAFF = aTTEND_STAFF;
	}

	public String getJOIN_MEETING_PERSON() {
		return JOIN_MEETING_PERSON;
	}

	public void setJOIN_MEETING_PERSON(String jOIN_MEETING_PERSON) {
		JOIN_MEETING_PERSON = jOIN_MEETING_PERSON;
	}

	public String getAUDIT_PERSON_NAME() {
		return AUDIT_PERSON_NAME;
	}

	public void setAUDIT_PERSON_NAME(String aUDIT_PERSON_NAME) {
		AUDIT_PERSON_NAME = aUDIT_PERSON_NAME;
	}

	public String getIMG_FILE2_URL() {
		return IMG_FILE2_URL;
	}

	public void setIMG_FILE2_URL(String iMG_FILE2_URL) {
		IMG_FILE2_URL = iMG_FILE2_URL;
	}

	public String getRELEASE_PERSON_CARD() {
		return RELEASE_PERSON_CARD;
	}

	public void setRELEASE_PERSON_CARD(String rELEASE_PERSON_CARD) {
		RELEASE_PERSON_CARD = rELEASE_PERSON_CARD;
	}

	public String getIMG_FILE_URL() {
		return IMG_FILE_URL;
	}

	public void setIMG_FILE_URL(String iMG_FILE_URL) {
		IMG_FILE_URL = iMG_FILE_URL;
	}

	public String getAUDIT_TIME() {
		return AUDIT_TIME;
	}

	public void setAUDIT_TIME(String aUDIT_TIME) {
		AUDIT_TIME = aUDIT_TIME;
	}

	public String getTREE_NAME() {
		return TREE_NAME;
	}

	public void setTREE_NAME(String tREE_NAME) {
		TREE_NAME = tREE_NAME;
	}

	public String getREQUIREMENT() {
		return REQUIREMENT;
	}

	public void setREQUIREMENT(String rEQUIREMENT) {
		REQUIREMENT = rEQUIREMENT;
	}

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}

	public String getRELEASE_PERSON_NAME() {
		return RELEASE_PERSON_NAME;
	}

	public void setRELEASE_PERSON_NAME(String rELEASE_PERSON_NAME) {
		RELEASE_PERSON_NAME = rELEASE_PERSON_NAME;
	}

	public String getSJZZZDRY() {
		return SJZZZDRY;
	}

	public void setSJZZZDRY(String sJZZZDRY) {
		SJZZZDRY = sJZZZDRY;
	}

	public String getREPORT_TIME() {
		return REPORT_TIME;
	}

	public void setREPORT_TIME(String rEPORT_TIME) {
		REPORT_TIME = rEPORT_TIME;
	}

	public String getZB_TITLE() {
		return ZB_TITLE;
	}

	public void setZB_TITLE(String zB_TITLE) {
		ZB_TITLE = zB_TITLE;
	}

	public String getREL_MEETING_TIME() {
		return REL_MEETING_TIME;
	}

	public void setREL_MEETING_TIME(String rEL_MEETING_TIME) {
		REL_MEETING_TIME = rEL_MEETING_TIME;
	}

	public int getIS_DELETE() {
		return IS_DELETE;
	}

	public void setIS_DELETE(int iS_DELETE) {
		IS_DELETE = iS_DELETE;
	}

	public String getFILE_URL() {
		return FILE_URL;
	}

	public void setFILE_URL(String fILE_URL) {
		FILE_URL = fILE_URL;
	}

	public int getPROCESS_INFO_ID() {
		return PROCESS_INFO_ID;
	}

	public void setPROCESS_INFO_ID(int pROCESS_INFO_ID) {
		PROCESS_INFO_ID = pROCESS_INFO_ID;
	}

	public String getCREATE_PERSON_CARD() {
		return CREATE_PERSON_CARD;
	}

	public void setCREATE_PERSON_CARD(String cREATE_PERSON_CARD) {
		CREATE_PERSON_CARD = cREATE_PERSON_CARD;
	}

	public String getIMG_FILE_NAME() {
		return IMG_FILE_NAME;
	}

	public void setIMG_FILE_NAME(String iMG_FILE_NAME) {
		IMG_FILE_NAME = iMG_FILE_NAME;
	}

	public String getMEETING_MINUTES_URL() {
		return MEETING_MINUTES_URL;
	}

	public void setMEETING_MINUTES_URL(String mEETING_MINUTES_URL) {
		MEETING_MINUTES_URL = mEETING_MINUTES_URL;
	}

	public String getMEETING_ADDR() {
		return MEETING_ADDR;
	}

	public void setMEETING_ADDR(String mEETING_ADDR) {
		MEETING_ADDR = mEETING_ADDR;
	}

	public String getFILE_NAME() {
		return FILE_NAME;
	}

	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}

	public String getIMG_FILE2_NAME() {
		return IMG_FILE2_NAME;
	}

	public void setIMG_FILE2_NAME(String iMG_FILE2_NAME) {
		IMG_FILE2_NAME = iMG_FILE2_NAME;
	}

	public String getIMG_FILE3_URL() {
		return IMG_FILE3_URL;
	}

	public void setIMG_FILE3_URL(String iMG_FILE3_URL) {
		IMG_FILE3_URL = iMG_FILE3_URL;
	}

	public String getCREATE_PERSON_NAME() {
		return CREATE_PERSON_NAME;
	}

	public void setCREATE_PERSON_NAME(String cREATE_PERSON_NAME) {
		CREATE_PERSON_NAME = cREATE_PERSON_NAME;
	}

	public String getTREE_ID() {
		return TREE_ID;
	}

	public void setTREE_ID(String tREE_ID) {
		TREE_ID = tREE_ID;
	}

	public String getMEETING_CONTENT() {
		return MEETING_CONTENT;
	}

	public void setMEETING_CONTENT(String mEETING_CONTENT) {
		MEETING_CONTENT = mEETING_CONTENT;
	}

	public String getRECORDER_PERSON() {
		return RECORDER_PERSON;
	}

	public void setRECORDER_PERSON(String rECORDER_PERSON) {
		RECORDER_PERSON = rECORDER_PERSON;
	}

	public String getMEETING_MINUTES_NAME() {
		return MEETING_MINUTES_NAME;
	}

	public void setMEETING_MINUTES_NAME(String mEETING_MINUTES_NAME) {
		MEETING_MINUTES_NAME = mEETING_MINUTES_NAME;
	}

	public int getIS_CAN_CANCEL() {
		return IS_CAN_CANCEL;
	}

	public void setIS_CAN_CANCEL(int iS_CAN_CANCEL) {
		IS_CAN_CANCEL = iS_CAN_CANCEL;
	}

	/**
	 * The reply and approval fields from here down belong to the same object as the rest and are
	 * set independently; setting REPLY_STATE, for example, does not touch STATE.
	 */
	private String REPLY_FILE_NAME;

	public String getREPLY_FILE_NAME() {
		return REPLY_FILE_NAME;
	}

	public void setREPLY_FILE_NAME(String rEPLY_FILE_NAME) {
		REPLY_FILE_NAME = rEPLY_FILE_NAME;
	}

	public String getAPPROVAL_FILE_URL() {
		return APPROVAL_FILE_URL;
	}

	public void setAPPROVAL_FILE_URL(String aPPROVAL_FILE_URL) {
		APPROVAL_FILE_URL = aPPROVAL_FILE_URL;
	}

	public String getREPLY_PERSON_CARD() {
		return REPLY_PERSON_CARD;
	}

	public void setREPLY_PERSON_CARD(String rEPLY_PERSON_CARD) {
		REPLY_PERSON_CARD = rEPLY_PERSON_CARD;
	}

	public String getREPLY_TIME() {
		return REPLY_TIME;
	}

	public void setREPLY_TIME(String rEPLY_TIME) {
		REPLY_TIME = rEPLY_TIME;
	}

	public String getAUDIT_CONTENT() {
		return AUDIT_CONTENT;
	}

	public void setAUDIT_CONTENT(String aUDIT_CONTENT) {
		AUDIT_CONTENT = aUDIT_CONTENT;
	}

	public String getAPPROVAL_FILE_NAME() {
		return APPROVAL_FILE_NAME;
	}

	public void setAPPROVAL_FILE_NAME(String aPPROVAL_FILE_NAME) {
		APPROVAL_FILE_NAME = aPPROVAL_FILE_NAME;
	}

	public String getREPLY_PERSON_NAME() {
		return REPLY_PERSON_NAME;
	}

	public void setREPLY_PERSON_NAME(String rEPLY_PERSON_NAME) {
		REPLY_PERSON_NAME = rEPLY_PERSON_NAME;
	}

	public String getREPLY_RESULTS() {
		return REPLY_RESULTS;
	}

	public void setREPLY_RESULTS(String rEPLY_RESULTS) {
		REPLY_RESULTS = rEPLY_RESULTS;
	}

	public String getREPLY_FILE_URL() {
		return REPLY_FILE_URL;
	}

	public void setREPLY_FILE_URL(String rEPLY_FILE_URL) {
		REPLY_FILE_URL = rEPLY_FILE_URL;
	}

	public int getREPLY_STATE() {
		return REPLY_STATE;
	}

	public void setREPLY_STATE(int rEPLY_STATE) {
		REPLY_STATE = rEPLY_STATE;
	}

	private String APPROVAL_FILE_URL;
	private String APPROVAL_FILE_NAME;
	private String REPLY_PERSON_NAME;
	private String REPLY_PERSON_CARD;
	private String REPLY_TIME;
	private String REPLY_RESULTS;
	private String REPLY_FILE_URL;
	/**
	 * Another int that starts at 0; any value passed to setREPLY_STATE is kept as is.
	 */
	private int REPLY_STATE;

	public String getISSUE_CONTENT() {
		return ISSUE_CONTENT;
	}

	public void setISSUE_CONTENT(String iSSUE_CONTENT) {
		ISSUE_CONTENT = iSSUE_CONTENT;
	}

	public String getISSUE_TIME() {
		return ISSUE_TIME;
	}

	public void setISSUE_TIME(String iSSUE_TIME) {
		ISSUE_TIME = iSSUE_TIME;
	}

	public String getISSUE_PERSON_NAME() {
		return ISSUE_PERSON_NAME;
	}

	public void setISSUE_PERSON_NAME(String iSSUE_PERSON_NAME) {
		ISSUE_PERSON_NAME = iSSUE_PERSON_NAME;
	}

	public String getISSUE_PERSON_CARD() {
		return ISSUE_PERSON_CARD;
	}

	public void setISSUE_PERSON_CARD(String iSSUE_PERSON_CARD) {
		ISSUE_PERSON_CARD = iSSUE_PERSON_CARD;
	}

	public String getREPLY_CONTENT() {
		return REPLY_CONTENT;
	}

	public void setREPLY_CONTENT(String rEPLY_CONTENT) {
		REPLY_CONTENT = rEPLY_CONTENT;
	}

	public String getREJECTION() {
		return REJECTION;
	}

	public void setREJECTION(String rEJECTION) {
		REJECTION = rEJECTION;
	}

	/**
	 * The ISSUE_ fields and REPLY_CONTENT are single strings on this object, separate from the
	 * entries in meetingIssue; setting one does not add to or change the list.
	 */
	private String ISSUE_CONTENT;
	private String ISSUE_TIME;
	private String ISSUE_PERSON_NAME;
	private String ISSUE_PERSON_CARD;
	private String REPLY_CONTENT;

	/**
	 * Returns the same list reference that setMeetingIssue stored, or null if it was never set.
	 * Removals or clears made through the returned list are therefore seen by every holder of this
	 * object.
	 */
	public List<?> getMeetingIssue() {
		return meetingIssue;
	}

	/**
	 * Stores the caller's list without copying it, so later changes the caller makes to that list
	 * show up here too; passing null clears the field.
	 */
	public void setMeetingIssue(List<?> meetingIssue) {
		this.meetingIssue = meetingIssue;
	}

}
