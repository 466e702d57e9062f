/*
 * Describes one attachment entry as a plain mutable object of String fields, each with a getter
 * and setter that store and return values unchanged. No field is derived from another and nothing
 * is validated, so every value, including times, is kept exactly as the caller supplies it.
 */
package com.employee.element;

//学习提纲附件

public class StudyAttachment
{
    private String ZLBT;      //资料标题
    private String FKJH;      //反馈记号
    private String FJNAME;    //附件名称
    private String SFHBCG;
    private String XXYF;
    private String ZTBT;
    private String SCTIME;
    private String FJTYPE;

    private String ID;
    /**
     * SCPERSOM, FJNAME, FJTYPE, FJPOS and SCTIME are spelled exactly as in
     * PartyStudySummaryEntity, so code that copies between the two can pair them by name; renaming
     * one side breaks that match.
     */
    private String SCPERSOM;
    private String FJPOS;

    /**
     * XXYFSORT is a separate field from XXYF; setting XXYF does not fill or update it, so a caller
     * that relies on both must set both.
     */
    private String XXYFSORT;

    public String getXXYFSORT() {
        return XXYFSORT;
    }

    public void setXXYFSORT(String XXYFSORT) {
        this.XXYFSORT = XXYFSORT;
    }

    public String getFJTYPE() {
        return FJTYPE;
    }

    public void setFJTYPE(String FJTYPE) {
        this.FJTYPE = FJTYPE;
    }

    public String getZLBT() {
        return ZLBT;
    }

    public void setZLBT(String ZLBT) {
        this.ZLBT = ZLBT;
    }

    public String getFJPOS() {
        return FJPOS;
    }

    public void setFJPOS(String FJPOS) {
        this.FJPOS = FJPOS;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSCPERSOM() {
        return SCPERSOM;
    }

    public void setSCPERSOM(String SCPERSOM) {
        this.SCPERSOM = SCPERSOM;
    }

    public String getZTBT() {
        return ZTBT;
    }

    public void setZTBT(String ZTBT) {
        this.ZTBT = ZTBT;
    }

    public String getXXYF() {
        return XXYF;
    }

    public void setXXYF(String XXYF) {
        this.XXYF = XXYF;
    }

    public String getSFHBCG() {
        return SFHBCG;
    }

    public void setSFHBCG(String SFHBCG) {
        this.SFHBCG = SFHBCG;
    }

    public String getSCTIME() {
        return SCTIME;
    }

    public void setSCTIME(String SCTIME) {
        this.SCTIME = SCTIME;
    }

    public String getFJNAME() {
        return FJNAME;
    }

    public void setFJNAME(String FJNAME) {
        this.FJNAME = FJNAME;
    }

    public String getFKJH() {
        return FKJH;
    }

    public void setFKJH(String FKJH) {
        this.FKJH = FKJH;
    }
}
