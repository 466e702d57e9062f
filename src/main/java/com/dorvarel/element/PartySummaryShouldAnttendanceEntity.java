/*
 * Holds one expected-attendee row as String fields with plain accessors. It repeats some of the
 * fields of PartySummaryAnttendanceEntity under the same names, but the two classes share no type,
 * so neither can be passed where the other is expected.
 */
package com.dorvarel.element;

/**
 * 党支部总结的支委民主测评的应到人员的人员信息实体类
 */
public class PartySummaryShouldAnttendanceEntity {

    /**
     * Every field starts null and the setters store any text as given, so code that matches rows
     * on USERID or ID must allow for null on both sides.
     */
    private String XM;//": "应测_姓名",
    private String DEPID;//": "DEPID",
    private String DEP;//": "应测_部门",

    private String BMID;//": "应测_部门id",
    private String ID;//": "应测_id",
    private String BM;//": "应测_部门",
    private String USERID;//": "应测_用户id",
    private String FKFA;//":"父流程id"

    public String getFKFA() {
        return FKFA;
    }

    public void setFKFA(String FKFA) {
        this.FKFA = FKFA;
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

    public String getDEPID() {
        return DEPID;
    }

    public void setDEPID(String DEPID) {
        this.DEPID = DEPID;
    }

    public String getDEP() {
        return DEP;
    }

    public void setDEP(String DEP) {
        this.DEP = DEP;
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

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }
}
