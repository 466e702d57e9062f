/*
 * Carries one application record as String fields, all set and read through plain accessors with
 * no checks, and implements Serializable so instances can be written with standard Java
 * serialization. No serialVersionUID is declared, so the JVM derives one from the shape of the
 * class. Adding, removing or renaming a field changes that value, and instances serialized earlier
 * can then no longer be read back.
 */
package com.dorvarel.element;

import java.io.Serializable;

/**
 * 添加自定义标签bpm流程中的业务表单字段
 */
public class PartyBrandApplication implements Serializable {

    /**
     * Every field is typed String whatever its described content, so ids, dates and codes pass
     * through unparsed and any text is accepted.
     */
    private String PK_ID;//是	整型	党员风采申报记录ID（删除、审核时使用）
    /**
     * APPLICATION_UNIT and APPLICATION_UNIT_ID are separate fields with separate setters, and
     * nothing here keeps them describing the same unit.
     */
    private String APPLICATION_UNIT;//是	整型	申报单位ID（删除、审核时使用）
    private String APPLICATION_UNIT_ID;//是	整型	申报单位ID（删除、审核时使用）
    private String APPLY_TIME;//是	日期	申报日期
    private String PARTY_NUMBER;//是	字符	党员编号
    private String IS_DELETE;//是	字符	是否删除
    private String CREATE_PERSON;//是	字符	提交人
    private String CREATE_PERSON_CARD;//是	字符	提交人身份证号码
    /**
     * STATE is free text here: the setter does not restrict it to the codes listed in its comment,
     * so a value such as "3" is stored without complaint.
     */
    private String STATE;//是	字符	状态（0=未申报，1=已申报，2=已审核）
    private String ZD_TIME;//是	字符	推荐时间
    private String PUBLIC_NAME;//是	字符	公示名称
    private String CREATE_PARTY_NAME;//是	字符	申报党支部
    private String MAIN_STORY;//是	字符	先进事迹
    private String AWARD_CONDITION;//是	字符	荣誉情况
    private String BASIC_INFORMATION;//是	字符	基本信息
    /**
     * FILE_NAME and FILE_URL are independent, so a record can hold a name with no path or a path
     * with no name. Callers that need both must check each one for null.
     */
    private String  FILE_NAME;//是	字符	附件名
    private String  FILE_URL;//是	字符	附件路径


    /**
     * Accessor names keep the field's upper-case spelling, so bean introspection reports FILE_URL
     * as the property name, not fILE_URL or fileUrl.
     */
    public String getFILE_URL() {
        return FILE_URL;
    }

    public void setFILE_URL(String FILE_URL) {
        this.FILE_URL = FILE_URL;
    }

    public String getFILE_NAME() {
        return FILE_NAME;
    }

    public void setFILE_NAME(String FILE_NAME) {
        this.FILE_NAME = FILE_NAME;
    }

    public String getAPPLICATION_UNIT_ID() {
        return APPLICATION_UNIT_ID;
    }

    public void setAPPLICATION_UNIT_ID(String APPLICATION_UNIT_ID) {
        this.APPLICATION_UNIT_ID = APPLICATION_UNIT_ID;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getCREATE_PARTY_NAME() {
        return CREATE_PARTY_NAME;
    }

    public void setCREATE_PARTY_NAME(String CREATE_PARTY_NAME) {
        this.CREATE_PARTY_NAME = CREATE_PARTY_NAME;
    }

    public String getPK_ID() {
        return PK_ID;
    }

    public void setPK_ID(String PK_ID) {
        this.PK_ID = PK_ID;
    }

    public String getAPPLY_TIME() {
        return APPLY_TIME;
    }

    public void setAPPLY_TIME(String APPLY_TIME) {
        this.APPLY_TIME = APPLY_TIME;
    }

    public String getPARTY_NUMBER() {
        return PARTY_NUMBER;
    }

    public void setPARTY_NUMBER(String PARTY_NUMBER) {
        this.PARTY_NUMBER = PARTY_NUMBER;
    }

    public String getIS_DELETE() {
        return IS_DELETE;
    }

    public void setIS_DELETE(String IS_DELETE) {
        this.IS_DELETE = IS_DELETE;
    }

    public String getCREATE_PERSON_CARD() {
        return CREATE_PERSON_CARD;
    }

    public void setCREATE_PERSON_CARD(String CREATE_PERSON_CARD) {
        this.CREATE_PERSON_CARD = CREATE_PERSON_CARD;
    }

    public String getZD_TIME() {
        return ZD_TIME;
    }

    public void setZD_TIME(String ZD_TIME) {
        this.ZD_TIME = ZD_TIME;
    }

    public String getPUBLIC_NAME() {
        return PUBLIC_NAME;
    }

    public void setPUBLIC_NAME(String PUBLIC_NAME) {
        this.PUBLIC_NAME = PUBLIC_NAME;
    }

    public String getAPPLICATION_UNIT() {
        return APPLICATION_UNIT;
    }

    public void setAPPLICATION_UNIT(String APPLICATION_UNIT) {
        this.APPLICATION_UNIT = APPLICATION_UNIT;
    }

    public String getCREATE_PERSON() {
        return CREATE_PERSON;
    }

    public void setCREATE_PERSON(String CREATE_PERSON) {
        this.CREATE_PERSON = CREATE_PERSON;
    }

    public String getMAIN_STORY() {
        return MAIN_STORY;
    }

    public void setMAIN_STORY(String MAIN_STORY) {
        this.MAIN_STORY = MAIN_STORY;
    }

    public String getAWARD_CONDITION() {
        return AWARD_CONDITION;
    }

    public void setAWARD_CONDITION(String AWARD_CONDITION) {
        this.AWARD_CONDITION = AWARD_CONDITION;
    }

    public String getBASIC_INFORMATION() {
        return BASIC_INFORMATION;
    }

    public void setBASIC_INFORMATION(String BASIC_INFORMATION) {
        this.BASIC_INFORMATION = BASIC_INFORMATION;
    }
}
