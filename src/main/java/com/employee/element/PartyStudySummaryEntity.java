/*
 * Holds one study record as a plain mutable object: one int, one boolean and otherwise String
 * fields, each read and written only through its own getter and setter. Nothing is computed or
 * checked, so setters store exactly what they receive, getters hand it back unchanged, and fields
 * may be filled in any order. Times, identifiers and status are all kept as Strings, so this class
 * enforces no format, range or ordering on them.
 */
package com.employee.element;

import java.io.Serializable;

/**
 * Implementing Serializable needs no extra code here because every field is a String, an int or a
 * boolean, and Java serialization handles all three directly.
 */
public class PartyStudySummaryEntity implements Serializable {

    private String BT;
    private String DEP;        //发布单位
    private String FBSJ;       //发布时间
    private String FJNAME;
    private String FJPOS;
    private String FJTYPE;
    private String SCPERSOM;
    private String FKFS;       //反馈方式
    private String GS;         //学习报告
    private String ID;         //ID
    /**
     * Being a primitive int, RN reads as 0 until setRN is called, whereas every String field reads
     * as null until set; callers cannot tell an unset RN from a real 0.
     */
    private int RN;            //序号
    private String SHR;         //审核人
    private String SHSJ;
    private String TBR;        //填报人
    private String TLKT;       //提纲考提
    private String XXFS;       //学习方式
    private String XXJSSJ;     //学习结束时间
    private String XXKSSJ;     //学习开始时间
    private String XXMD;
    private String XXNR;
    private String YGYQ;
    private String ZCR;        //主持人
    private String FORMNAME;
    private String S_STATUS;

    /**
     * The flag is exposed as isClicked() and setClicked(), so tools that follow JavaBeans naming
     * see a property named clicked rather than isClicked; it starts as false and no other field
     * affects it.
     */
    private boolean isClicked;

    private String ZCRID;      //主持人ID

    public String getTLKT() {
        return TLKT;
    }

    public void setTLKT(String TLKT) {
        this.TLKT = TLKT;
    }

    public String getSHR() {
        return SHR;
    }

    public void setSHR(String SHR) {
        this.SHR = SHR;
    }

    public String getZCRID() {
        return ZCRID;
    }

    public void setZCRID(String ZCRID) {
        this.ZCRID = ZCRID;
    }

    public String getBT() {
        return BT;
    }

    public void setBT(String BT) {
        this.BT = BT;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public String getSCPERSOM() {
        return SCPERSOM;
    }

    public void setSCPERSOM(String SCPERSOM) {
        this.SCPERSOM = SCPERSOM;
    }


    /**
     * These accessors appear before the DEPID field they use; Java resolves a field declared
     * anywhere in the class, so the order of declarations has no effect.
     */
    public String getDEPID() {
        return DEPID;
    }

    public void setDEPID(String DEPID) {
        this.DEPID = DEPID;
    }

    private String DEPID;

    public int getRN() {
        return RN;
    }

    public void setRN(int RN) {
        this.RN = RN;
    }

    public String getXXMD() {
        return XXMD;
    }

    public void setXXMD(String XXMD) {
        this.XXMD = XXMD;
    }


    public String getTBR() {
        return TBR;
    }

    public void setTBR(String TBR) {
        this.TBR = TBR;
    }

    public String getZCR() {
        return ZCR;
    }

    public void setZCR(String ZCR) {
        this.ZCR = ZCR;
    }


    public String getSCTIME() {
        return SCTIME;
    }

    public void setSCTIME(String SCTIME) {
        this.SCTIME = SCTIME;
    }


    /**
     * Like DEPID and TBSJ, this field is declared after its accessors, and as a String it stores
     * any time value exactly as given.
     */
    private String SCTIME;



    public String getDEP() {
        return DEP;
    }

    public void setDEP(String DEP) {
        this.DEP = DEP;
    }

    /**
     * FBSJ, like XXKSSJ and XXJSSJ, is a String, so the class never parses it and comparing two
     * values with compareTo compares characters rather than moments in time.
     */
    public String getFBSJ() {
        return FBSJ;
    }

    public void setFBSJ(String FBSJ) {
        this.FBSJ = FBSJ;
    }

    public String getFKFS() {
        return FKFS;
    }

    public void setFKFS(String FKFS) {
        this.FKFS = FKFS;
    }

    public String getXXKSSJ() {
        return XXKSSJ;
    }

    public void setXXKSSJ(String XXKSSJ) {
        this.XXKSSJ = XXKSSJ;
    }



    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getXXNR() {
        return XXNR;
    }

    public void setXXNR(String XXNR) {
        this.XXNR = XXNR;
    }

    public String getFJNAME() {
        return FJNAME;
    }

    public void setFJNAME(String FJNAME) {
        this.FJNAME = FJNAME;
    }

    public String getTBSJ() {
        return TBSJ;
    }

    public void setTBSJ(String TBSJ) {
        this.TBSJ = TBSJ;
    }

    private String TBSJ;

    public String getXXJSSJ() {
        return XXJSSJ;
    }

    public void setXXJSSJ(String XXJSSJ) {
        this.XXJSSJ = XXJSSJ;
    }

    public String getXXFS() {
        return XXFS;
    }

    public void setXXFS(String XXFS) {
        this.XXFS = XXFS;
    }

    public String getYGYQ() {
        return YGYQ;
    }

    public void setYGYQ(String YGYQ) {
        this.YGYQ = YGYQ;
    }

    public String getSHSJ() {
        return SHSJ;
    }

    public void setSHSJ(String SHSJ) {
        this.SHSJ = SHSJ;
    }

    public String getGS() {
        return GS;
    }

    public void setGS(String GS) {
        this.GS = GS;
    }

    public String getFJTYPE() {
        return FJTYPE;
    }

    public void setFJTYPE(String FJTYPE) {
        this.FJTYPE = FJTYPE;
    }

    public String getFJPOS() {
        return FJPOS;
    }

    public void setFJPOS(String FJPOS) {
        this.FJPOS = FJPOS;
    }

    public String getFORMNAME() {
        return FORMNAME;
    }

    public void setFORMNAME(String FORMNAME) {
        this.FORMNAME = FORMNAME;
    }

    public String getS_STATUS() {
        return S_STATUS;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the
     * unqualified name on the left is the field; renaming the parameter to S_STATUS would turn
     * this into a self-assignment that leaves the field unchanged.
     */
    public void setS_STATUS(String s_STATUS) {
        S_STATUS = s_STATUS;
    }
}
