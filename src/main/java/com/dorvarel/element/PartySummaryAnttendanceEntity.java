/*
 * Holds one attendance row as String fields with plain accessors, many of which share names with
 * PartySummaryShouldAnttendanceEntity. The two classes are not related by inheritance, so moving a
 * row from one to the other means copying the shared fields one by one.
 */
package com.dorvarel.element;

/**
 * 党支部总结的支委民主测评的到场人员的人员信息实体类
 */
public class PartySummaryAnttendanceEntity {

    private String BJSCSJ;//编辑应测_时间",
    private String BJSCBM;//编辑应测_部门",
    private String XM;//": "应测_姓名",
    /**
     * DEPID, DEP, BMID and BM are each set on their own, so nothing here keeps a department id in
     * step with its name.
     */
    private String DEPID;//": "DEPID",
    private String DEP;//": "应测_部门",

    private String BMID;//": "应测_部门id",
    private String ID;//": "应测_id",
    /**
     * SFASCY and S_STATUS are documented as Y/N but stored as Strings, so case, blanks or other
     * letters are kept unchanged. Any check for Y belongs to the caller.
     */
    private String SFASCY;//": "Y/N",
    private String BJSCR;//": "编辑应测_人",
    private String KQTBBM;//": "考勤填报_部门",
    /**
     * FORMNAME is an ordinary mutable field, not a constant. Each instance carries whatever value
     * was set, or null if none was.
     */
    private String FORMNAME;//": "F_HANDSIGN_INFO",
    private String S_STATUS;//": "Y/N",
    private String BM;//": "应测_部门",
    private String USERID;//": "应测_用户id",
    private String KQTBR;//":"考勤填报人ID"
    private String KQTBSJ;//":"考勤填报时间"
    private String FKFA;//":"父流程id"

    public String getFKFA() {
        return FKFA;
    }

    public void setFKFA(String FKFA) {
        this.FKFA = FKFA;
    }

    public String getKQTBR() {
        return KQTBR;
    }

    public void setKQTBR(String KQTBR) {
        this.KQTBR = KQTBR;
    }

    public String getKQTBSJ() {
        return KQTBSJ;
    }

    public void setKQTBSJ(String KQTBSJ) {
        this.KQTBSJ = KQTBSJ;
    }

    public String getDEPID() {
        return DEPID;
    }

    public void setDEPID(String DEPID) {
        this.DEPID = DEPID;
    }

    public String getBJSCSJ() {
        return BJSCSJ;
    }

    public void setBJSCSJ(String BJSCSJ) {
        this.BJSCSJ = BJSCSJ;
    }

    public String getBJSCBM() {
        return BJSCBM;
    }

    public void setBJSCBM(String BJSCBM) {
        this.BJSCBM = BJSCBM;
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

    public String getBMID() {
        return BMID;
    }

    public void setBMID(String BMID) {
        this.BMID = BMID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSFASCY() {
        return SFASCY;
    }

    public void setSFASCY(String SFASCY) {
        this.SFASCY = SFASCY;
    }

    public String getBJSCR() {
        return BJSCR;
    }

    public void setBJSCR(String BJSCR) {
        this.BJSCR = BJSCR;
    }

    public String getKQTBBM() {
        return KQTBBM;
    }

    public void setKQTBBM(String KQTBBM) {
        this.KQTBBM = KQTBBM;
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
     * The parameter is named s_STATUS, so the bare assignment still targets the field S_STATUS.
     * Renaming the parameter to S_STATUS would shadow the field and make this line assign the
     * parameter to itself.
     */
    public void setS_STATUS(String s_STATUS) {
        S_STATUS = s_STATUS;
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
}
