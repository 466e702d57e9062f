/*
 * Represents one entry of a study content list as a plain mutable object: RN is an int and every
 * other field is a String, each with a getter and setter that pass values through unchanged. No
 * method validates or derives anything, so every value other than RN is kept as text in whatever
 * form callers supply.
 */
package com.employee.element;

//学习内容列表

public class StudyContentList {

    private String BZ;
    private String DWBMID;
    private String FBDW;      //发布单位
    private String TBR;
    private String TBSJ;
    private String SHR;
    private String SHSJ;
    private String SHYJ;
    private String FBSJ;      //发布时间

    /**
     * CJ is a String, so any arithmetic on it needs the caller to parse it first, and a
     * non-numeric value is stored without complaint.
     */
    private String CJ;        //成绩
    /**
     * KSSJ and JSSJ are independent Strings; the class does not check that one comes before the
     * other.
     */
    private String KSSJ;      //开始时间

    private String ND;        //年度

    private String ID;
    /**
     * RN reads as 0 until setRN is called, so an unset RN cannot be told apart from a real 0.
     */
    private int RN;            //序号
    private String JHLX;
    private String JSSJ;      //结束时间

    private String S_STATUS;
    private String FORMNAME;


    public String getBZ() {
        return BZ;
    }

    public void setBZ(String BZ) {
        this.BZ = BZ;
    }

    public String getSHR() {
        return SHR;
    }

    public void setSHR(String SHR) {
        this.SHR = SHR;
    }

    public String getSHYJ() {
        return SHYJ;
    }

    public void setSHYJ(String SHYJ) {
        this.SHYJ = SHYJ;
    }

    public String getTBSJ() {
        return TBSJ;
    }

    public void setTBSJ(String TBSJ) {
        this.TBSJ = TBSJ;
    }

    public String getFBDW() {
        return FBDW;
    }

    public void setFBDW(String FBDW) {
        this.FBDW = FBDW;
    }

    public String getJHLX() {
        return JHLX;
    }

    public void setJHLX(String JHLX) {
        this.JHLX = JHLX;
    }

    public String getKSSJ() {
        return KSSJ;
    }

    public void setKSSJ(String KSSJ) {
        this.KSSJ = KSSJ;
    }

    public int getRN() {
        return RN;
    }

    public void setRN(int RN) {
        this.RN = RN;
    }

    public String getTBR() {
        return TBR;
    }

    public void setTBR(String TBR) {
        this.TBR = TBR;
    }

    public String getCJ() {
        return CJ;
    }

    public void setCJ(String CJ) {
        this.CJ = CJ;
    }

    public String getFBSJ() {
        return FBSJ;
    }

    public void setFBSJ(String FBSJ) {
        this.FBSJ = FBSJ;
    }

    public String getSHSJ() {
        return SHSJ;
    }

    public void setSHSJ(String SHSJ) {
        this.SHSJ = SHSJ;
    }

    public String getJSSJ() {
        return JSSJ;
    }

    public void setJSSJ(String JSSJ) {
        this.JSSJ = JSSJ;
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

    public String getS_STATUS() {
        return S_STATUS;
    }

    /**
     * The lower-case first letter of the parameter is what separates it from the field in this
     * unqualified assignment.
     */
    public void setS_STATUS(String s_STATUS) {
        S_STATUS = s_STATUS;
    }

    public String getDWBMID() {
        return DWBMID;
    }

    public void setDWBMID(String DWBMID) {
        this.DWBMID = DWBMID;
    }

    public String getND() {
        return ND;
    }

    public void setND(String ND) {
        this.ND = ND;
    }

}
