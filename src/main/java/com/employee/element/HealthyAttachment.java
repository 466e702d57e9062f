/*
 * Holds five string values of one attachment record through plain getter and setter pairs; each
 * field is null until its setter runs.
 */
package com.employee.element;

/**
 * 附件实体类
 */
public class HealthyAttachment {
    /**
     * Accessor names copy the uppercase field names, so introspection sees properties such as
     * FJPOS and SCTIMESTR exactly as spelled.
     */
    private String FJPOS;
    private String FJNAME;
    private String ID;
    private String SCTIMESTR;
    private String FK;

    public String getFJPOS() {
        return FJPOS;
    }

    public void setFJPOS(String FJPOS) {
        this.FJPOS = FJPOS;
    }

    public String getFJNAME() {
        return FJNAME;
    }

    public void setFJNAME(String FJNAME) {
        this.FJNAME = FJNAME;
    }

    public String getSCTIMESTR() {
        return SCTIMESTR;
    }

    public void setSCTIMESTR(String SCTIMESTR) {
        this.SCTIMESTR = SCTIMESTR;
    }

    public String getFK() {
        return FK;
    }

    public void setFK(String FK) {
        this.FK = FK;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
