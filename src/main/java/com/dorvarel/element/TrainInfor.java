/*
 * Holds one record of public String and int fields plus a private boolean, with a getter and
 * setter for each. Each public field can be read or written either directly or through its
 * accessors. Both routes touch the same field, so a value written one way is seen the other way.
 * Nothing links or checks the fields against each other.
 */
package com.dorvarel.element;

public class TrainInfor {

	public String PUSH_MESSAGE;
	public String PUSH_TITLE;
	public String PUSH_SOURCE;
	/**
	 * int fields such as PK_ID start at 0, so an instance whose id was never set cannot be told
	 * apart from one whose id really is 0.
	 */
	public int PK_ID;
	public String IDCARD;
	public String CLASS_NAME;
	public String CLASS_NO;
	public String TRAIN_ADDR;
	/**
	 * TRAIN_START_DATE, TRAIN_END_DATE and DATA_TIME are plain text; nothing here parses them or
	 * checks that the start comes before the end.
	 */
	public String TRAIN_START_DATE;
	public String TRAIN_END_DATE;
	public String DATA_TIME;
	public String MESSAGE_TYPE;
	public String PUSH_RANGE;
	public String UNIT_ID;
	/**
	 * IS_OFFICER, IS_WORKER, IS_TOP and FLAG take any int, because their setters enforce no range.
	 */
	public int IS_OFFICER;
	public int IS_WORKER;
	public int IS_TOP;
	public int FLAG;

	/**
	 * isClicked is the only private field and starts as false. It is reached through isClicked and
	 * setClicked, which bean-style tools read as a boolean property named clicked.
	 */
	private boolean isClicked;

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	public String getPUSH_MESSAGE() {
		return PUSH_MESSAGE;
	}

	public void setPUSH_MESSAGE(String PUSH_MESSAGE) {
		this.PUSH_MESSAGE = PUSH_MESSAGE;
	}

	public String getPUSH_TITLE() {
		return PUSH_TITLE;
	}

	public void setPUSH_TITLE(String PUSH_TITLE) {
		this.PUSH_TITLE = PUSH_TITLE;
	}

	public String getPUSH_SOURCE() {
		return PUSH_SOURCE;
	}

	public void setPUSH_SOURCE(String PUSH_SOURCE) {
		this.PUSH_SOURCE = PUSH_SOURCE;
	}

	public int getPK_ID() {
		return PK_ID;
	}

	public void setPK_ID(int PK_ID) {
		this.PK_ID = PK_ID;
	}

	public String getIDCARD() {
		return IDCARD;
	}

	public void setIDCARD(String IDCARD) {
		this.IDCARD = IDCARD;
	}

	public String getCLASS_NAME() {
		return CLASS_NAME;
	}

	public void setCLASS_NAME(String CLASS_NAME) {
		this.CLASS_NAME = CLASS_NAME;
	}

	public String getCLASS_NO() {
		return CLASS_NO;
	}

	public void setCLASS_NO(String CLASS_NO) {
		this.CLASS_NO = CLASS_NO;
	}

	public String getTRAIN_ADDR() {
		return TRAIN_ADDR;
	}

	public void setTRAIN_ADDR(String TRAIN_ADDR) {
		this.TRAIN_ADDR = TRAIN_ADDR;
	}

	public String getTRAIN_START_DATE() {
		return TRAIN_START_DATE;
	}

	public void setTRAIN_START_DATE(String TRAIN_START_DATE) {
		this.TRAIN_START_DATE = TRAIN_START_DATE;
	}

	public String getTRAIN_END_DATE() {
		return TRAIN_END_DATE;
	}

	public void setTRAIN_END_DATE(String TRAIN_END_DATE) {
		this.TRAIN_END_DATE = TRAIN_END_DATE;
	}

	public String getDATA_TIME() {
		return DATA_TIME;
	}

	public void setDATA_TIME(String DATA_TIME) {
		this.DATA_TIME = DATA_TIME;
	}

	public String getMESSAGE_TYPE() {
		return MESSAGE_TYPE;
	}

	public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
		this.MESSAGE_TYPE = MESSAGE_TYPE;
	}

	public String getPUSH_RANGE() {
		return PUSH_RANGE;
	}

	public void setPUSH_RANGE(String PUSH_RANGE) {
		this.PUSH_RANGE = PUSH_RANGE;
	}

	public String getUNIT_ID() {
		return UNIT_ID;
	}

	public void setUNIT_ID(String UNIT_ID) {
		this.UNIT_ID = UNIT_ID;
	}

	public int getIS_OFFICER() {
		return IS_OFFICER;
	}

	public void setIS_OFFICER(int IS_OFFICER) {
		this.IS_OFFICER = IS_OFFICER;
	}

	public int getIS_WORKER() {
		return IS_WORKER;
	}

	public void setIS_WORKER(int IS_WORKER) {
		this.IS_WORKER = IS_WORKER;
	}

	public int getIS_TOP() {
		return IS_TOP;
	}

	public void setIS_TOP(int IS_TOP) {
		this.IS_TOP = IS_TOP;
	}

	public int getFLAG() {
		return FLAG;
	}

	public void setFLAG(int FLAG) {
		this.FLAG = FLAG;
	}

}
