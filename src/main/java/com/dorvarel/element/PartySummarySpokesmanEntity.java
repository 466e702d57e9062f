/*
 * Holds one record of twenty-one String values, each in a private field that is read and written
 * only through its own getter and setter. No constructor, check or derived value links the fields.
 * Every field starts as null, each setter stores the given reference as it is (null included), and
 * each getter returns whatever was last stored. Instances are mutable and have no synchronization.
 */
package com.dorvarel.element;

/**
 * Because equals and hashCode are not overridden, two instances holding identical strings are
 * unequal and hash apart. De-duplicating records in a set or map therefore needs a key built from
 * a field's value, not the object itself.
 */
public class PartySummarySpokesmanEntity {

    private String FKFA;
    private String SCPERSOM;
    private String ZXFYTBR;
    /**
     * DEPID is a separate field from DEP, so setting one leaves the other unchanged, and keeping
     * the two consistent is up to whoever fills the record.
     */
    private String DEPID;
    /**
     * SCTIME and ZXFYTBSJ are held as text and nothing here parses them. Ordering records by them
     * compares strings unless the caller converts them first.
     */
    private String SCTIME;
    private String ZXFYTBBM;
    private String XM;
    private String DEP;
    private String SFQXFY;
    private String FJTYPE;
    private String BMID;
    private String FJPOS;
    private String FK;
    private String ID;
    private String FORMNAME;
    private String SFZDDZZZ;
    /**
     * setS_STATUS accepts any string, including null, and no fixed set of values is enforced.
     */
    private String S_STATUS;
    private String FJNAME;
    private String BM;
    private String USERID;
    private String ZXFYTBSJ;

    public String getFKFA() {
        return FKFA;
    }

    public void setFKFA(String FKFA) {
        this.FKFA = FKFA;
    }

    public String getSCPERSOM() {
        return SCPERSOM;
    }

    public void setSCPERSOM(String SCPERSOM) {
        this.SCPERSOM = SCPERSOM;
    }

    public String getZXFYTBR() {
        return ZXFYTBR;
    }

    public void setZXFYTBR(String ZXFYTBR) {
        this.ZXFYTBR = ZXFYTBR;
    }

    public String getDEPID() {
        return DEPID;
    }

    public void setDEPID(String DEPID) {
        this.DEPID = DEPID;
    }

    public String getSCTIME() {
        return SCTIME;
    }

    public void setSCTIME(String SCTIME) {
        this.SCTIME = SCTIME;
    }

    public String getZXFYTBBM() {
        return ZXFYTBBM;
    }

    public void setZXFYTBBM(String ZXFYTBBM) {
        this.ZXFYTBBM = ZXFYTBBM;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getDEP() {
        return DEP;
    }

    public void setDEP(String DEP) {
        this.DEP = DEP;
    }

    public String getSFQXFY() {
        return SFQXFY;
    }

    public void setSFQXFY(String SFQXFY) {
        this.SFQXFY = SFQXFY;
    }

    public String getFJTYPE() {
        return FJTYPE;
    }

    public void setFJTYPE(String FJTYPE) {
        this.FJTYPE = FJTYPE;
    }

    public String getBMID() {
        return BMID;
    }

    public void setBMID(String BMID) {
        this.BMID = BMID;
    }

    public String getFJPOS() {
        return FJPOS;
    }

    public void setFJPOS(String FJPOS) {
        this.FJPOS = FJPOS;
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

    public String getFORMNAME() {
        return FORMNAME;
    }

    public void setFORMNAME(String FORMNAME) {
        this.FORMNAME = FORMNAME;
    }

    public String getSFZDDZZZ() {
        return SFZDDZZZ;
    }

    public void setSFZDDZZZ(String SFZDDZZZ) {
        this.SFZDDZZZ = SFZDDZZZ;
    }

    public String getS_STATUS() {
        return S_STATUS;
    }

    public void setS_STATUS(String S_STATUS) {
        this.S_STATUS = S_STATUS;
    }

    public String getFJNAME() {
        return FJNAME;
    }

    public void setFJNAME(String FJNAME) {
        this.FJNAME = FJNAME;
    }

    public String getBM() {
        return BM;
    }

    public void setBM(String BM) {
        this.BM = BM;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getZXFYTBSJ() {
        return ZXFYTBSJ;
    }

    public void setZXFYTBSJ(String ZXFYTBSJ) {
        this.ZXFYTBSJ = ZXFYTBSJ;
    }
}
