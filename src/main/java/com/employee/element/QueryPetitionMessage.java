/*
 * Holds one queried message as a plain mutable object with only String fields, each read and
 * written through its own getter and setter that pass values through unchanged. Many field names,
 * such as ID, TITLE, CREATETIME, BMYJ, YJLB, FORMTYPE and TABLENAME, match those in
 * PetitionReplyMessage, but the two classes share no supertype, so moving data between them means
 * copying each field by hand. Nothing here validates input or links one field to another.
 */
package com.employee.element;

//网络问政留言查询

public class QueryPetitionMessage
{
    private String ID;
    /**
     * XYNAME and XTID are stored independently; the class does not check that they belong
     * together.
     */
    private String XYNAME;
    private String XTID;
    private String FORMNAME;
    private String S_STATUS;
    private String TITLE;             //标题
    private String EM_NAME;
    private String EM_DW;
    private String EM_BM;
    private String DW_ID;
    private String BM_ID;
    /**
     * Kept as text; the class applies no date parsing, so any comparison or sorting on it depends
     * on the format callers put in.
     */
    private String CREATETIME;      //时间
    private String EM_ID;
    private String CURUSERS;

    private String FK;              //反馈
    private String FORMTYPE;
    private String XM;              //姓名
    private String DWMC;            //单位名称
    private String LXFS;            //联系方式
    private String TABLENAME;
    private String BMYJ;

    /**
     * BMYJ and YJLB are independent fields; setting one leaves the other as it was, which is null
     * if it was never set.
     */
    private String YJLB;            //意见类别

    public String getBMYJ() {
        return BMYJ;
    }

    public void setBMYJ(String BMYJ) {
        this.BMYJ = BMYJ;
    }

    public String getYJLB() {
        return YJLB;
    }

    public void setYJLB(String YJLB) {
        this.YJLB = YJLB;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getS_STATUS() {
        return S_STATUS;
    }

    /**
     * The parameter name differs from the field only in the case of its first letter, which is
     * what lets the bare S_STATUS on the left refer to the field.
     */
    public void setS_STATUS(String s_STATUS) {
        S_STATUS = s_STATUS;
    }

    public String getFORMNAME() {
        return FORMNAME;
    }

    public void setFORMNAME(String FORMNAME) {
        this.FORMNAME = FORMNAME;
    }

    public String getCURUSERS() {
        return CURUSERS;
    }

    public void setCURUSERS(String CURUSERS) {
        this.CURUSERS = CURUSERS;
    }

    public String getFORMTYPE()
    {
        return this.FORMTYPE;
    }
    public void setFORMTYPE(String FORMTYPE)
    {
        this.FORMTYPE = FORMTYPE;
    }

    public String getXYNAME() {
        return XYNAME;
    }

    public void setXYNAME(String XYNAME) {
        this.XYNAME = XYNAME;
    }

    public String getXTID() {
        return XTID;
    }

    public void setXTID(String XTID) {
        this.XTID = XTID;
    }

    public String getEM_DW() {
        return EM_DW;
    }

    public void setEM_DW(String EM_DW) {
        this.EM_DW = EM_DW;
    }

    public String getDW_ID()
    {
        return DW_ID;
    }
    public void setDW_ID(String DW_ID)
    {
        this.DW_ID = DW_ID;
    }
    public String getEM_BM()
    {
        return EM_BM;
    }
    public void setEM_BM(String EM_BM)
    {
        this.EM_BM = EM_BM;
    }
    public String getBM_ID()
    {
        return BM_ID;
    }
    public void setBM_ID(String BM_ID)
    {
        this.BM_ID = BM_ID;
    }
    public String getEM_NAME()
    {
        return EM_NAME;
    }
    public void setEM_NAME(String EM_NAME)
    {
        this.EM_NAME = EM_NAME;
    }
    public String getEM_ID()
    {
        return EM_ID;
    }
    public void setEM_ID(String EM_ID)
    {
        this.EM_ID = EM_ID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getFK()
    {
        return this.FK;
    }
    public void setFK(String FK)
    {
        this.FK = FK;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getXM()
    {
        return this.XM;
    }
    public void setXM(String XM)
    {
        this.XM = XM;
    }
    public String getDWMC()
    {
        return this.DWMC;
    }
    public void setDWMC(String DWMC)
    {
        this.DWMC = DWMC;
    }
    public String getLXFS()
    {
        return this.LXFS;
    }
    public void setLXFS(String LXFS)
    {
        this.LXFS = LXFS;
    }

    public String getWTLY() {
        return WTLY;
    }

    public void setWTLY(String WTLY) {
        this.WTLY = WTLY;
    }

    public String getJTNR() {
        return JTNR;
    }

    public void setJTNR(String JTNR) {
        this.JTNR = JTNR;
    }

    /**
     * WTLY and JTNR are declared after their accessors; Java allows this, and like every other
     * field here they start as null.
     */
    private String WTLY;
    private String JTNR;

    public String getTABLENAME()
    {
        return this.TABLENAME;
    }
    /**
     * Setting TABLENAME only stores the string; nothing in this class uses it to pick a table or
     * build a query.
     */
    public void setTABLENAME(String TABLENAME)
    {
        this.TABLENAME = TABLENAME;
    }
}
