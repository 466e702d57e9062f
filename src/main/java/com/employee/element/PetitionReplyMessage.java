/*
 * Carries one message and its handling details as a plain mutable object whose fields are all
 * Strings, each with a getter and setter that store and return the value unchanged. No method
 * checks, formats or derives anything, and no field is kept in step with another, so callers must
 * set related values, such as a label and its id, together. The class declares no equals or
 * hashCode, so two instances holding the same ID are still distinct objects in sets and maps.
 */
package com.employee.element;

//网络问政留言回复

public class PetitionReplyMessage
{
    private String ID;
    private String FORMNAME;
    private String S_STATUS;
    private String CURUSERS;
    private String TITLE;           //标题
    private String EM_DW;
    private String EM_NAME;
    private String EM_ID;
    private String EM_BM;
    private String DW_ID;
    private String BM_ID;
    /**
     * CREATETIME is stored as text, so no date format is checked here, and sorting on it orders by
     * characters, which matches time order only if every value uses the same fixed-width format.
     */
    private String CREATETIME;      //时间

    private String BJBXM;           //被举报人姓名
    private String BJBBMDW;         //被举报单位
    private String BJBZW;           //被举报人职务
    private String JBRXJZD;
    private String JBRXM;           //举报人姓名
    /**
     * Held as a plain String with no length or format check; the setter accepts null or empty
     * input and the getter returns it as given.
     */
    private String JBRSFZH;         //举报人身份证号码
    private String JBRZZMM;         //举报人政治面貌
    private String JBRLXFS;         //举报人联系方式
    private String BJBJB; //被举报人级别
    private String BJBSF; //被举报人身份
    private String ZWLB;  //职务类别
    private String ZWXB;  //职务序别
    private String ZYWT;  //主要问题
    /**
     * ZWLB_DDLID and ZWXB_DDLID sit beside ZWLB and ZWXB but are set separately; changing one of a
     * pair never updates the other, so a caller that edits one should set its partner too.
     */
    private String ZWLB_DDLID;
    private String ZWXB_DDLID;
    private String JBRJB;   //举报人级别
    private String BMYJ;    //部门意见
    private String YJLB;    //意见类别
    /**
     * FORMTYPE, like FORMNAME and TABLENAME, is only stored here; the class never reads it to
     * choose any behaviour.
     */
    private String FORMTYPE;

    private String TABLENAME;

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

    public String getJBRLXFS() {
        return JBRLXFS;
    }

    public void setJBRLXFS(String JBRLXFS) {
        this.JBRLXFS = JBRLXFS;
    }

    public String getBM_ID() {
        return BM_ID;
    }

    public void setBM_ID(String BM_ID) {
        this.BM_ID = BM_ID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getEM_DW() {
        return EM_DW;
    }

    public void setEM_DW(String EM_DW) {
        this.EM_DW = EM_DW;
    }

    public String getBJBBMDW() {
        return BJBBMDW;
    }

    public void setBJBBMDW(String BJBBMDW) {
        this.BJBBMDW = BJBBMDW;
    }

    public String getEM_BM() {
        return EM_BM;
    }

    public void setEM_BM(String EM_BM) {
        this.EM_BM = EM_BM;
    }

    /**
     * The BJBZW getter and setter are split by the JBRXJZD accessors; declaration order has no
     * effect in Java, so they still form one property.
     */
    public String getBJBZW() {
        return BJBZW;
    }

    public String getJBRXJZD() {
        return JBRXJZD;
    }

    public void setJBRXJZD(String JBRXJZD) {
        this.JBRXJZD = JBRXJZD;
    }

    public void setBJBZW(String BJBZW) {
        this.BJBZW = BJBZW;
    }

    public String getJBRSFZH() {
        return JBRSFZH;
    }

    public void setJBRSFZH(String JBRSFZH) {
        this.JBRSFZH = JBRSFZH;
    }

    public String getZWLB() {
        return ZWLB;
    }

    public void setZWLB(String ZWLB) {
        this.ZWLB = ZWLB;
    }

    /**
     * getID returns null until setID is called, since no constructor or initializer supplies a
     * value.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCURUSERS()
    {
        return this.CURUSERS;
    }
    public void setCURUSERS(String CURUSERS)
    {
        this.CURUSERS = CURUSERS;
    }
    public String getBJBXM()
    {
        return this.BJBXM;
    }
    public void setBJBXM(String BJBXM)
    {
        this.BJBXM = BJBXM;
    }
    public String getJBRJB()
    {
        return this.JBRJB;
    }
    public void setJBRJB(String JBRJB)
    {
        this.JBRJB = JBRJB;
    }
    public String getBJBSF()
    {
        return this.BJBSF;
    }
    public void setBJBSF(String BJBSF)
    {
        this.BJBSF = BJBSF;
    }
    public String getJBRXM()
    {
        return this.JBRXM;
    }
    public void setJBRXM(String JBRXM)
    {
        this.JBRXM = JBRXM;
    }
    public String getEM_ID()
    {
        return this.EM_ID;
    }
    public void setEM_ID(String EM_ID)
    {
        this.EM_ID = EM_ID;
    }
    public String getDW_ID()
    {
        return this.DW_ID;
    }
    public void setDW_ID(String DW_ID)
    {
        this.DW_ID = DW_ID;
    }
    public String getBJBJB()
    {
        return this.BJBJB;
    }
    public void setBJBJB(String BJBJB)
    {
        this.BJBJB = BJBJB;
    }
    public String getZWXB_DDLID()
    {
        return this.ZWXB_DDLID;
    }
    public void setZWXB_DDLID(String ZWXB_DDLID)
    {
        this.ZWXB_DDLID = ZWXB_DDLID;
    }
    public String getZWLB_DDLID()
    {
        return this.ZWLB_DDLID;
    }
    public void setZWLB_DDLID(String ZWLB_DDLID)
    {
        this.ZWLB_DDLID = ZWLB_DDLID;
    }
    public String getZWXB()
    {
        return this.ZWXB;
    }
    public void setZWXB(String ZWXB)
    {
        this.ZWXB = ZWXB;
    }
    public String getZYWT()
    {
        return this.ZYWT;
    }
    public void setZYWT(String ZYWT)
    {
        this.ZYWT = ZYWT;
    }
    public String getJBRZZMM()
    {
        return this.JBRZZMM;
    }
    public void setJBRZZMM(String JBRZZMM)
    {
        this.JBRZZMM = JBRZZMM;
    }
    public String getFORMTYPE()
    {
        return this.FORMTYPE;
    }
    public void setFORMTYPE(String FORMTYPE)
    {
        this.FORMTYPE = FORMTYPE;
    }

    public String getEM_NAME() {
        return EM_NAME;
    }

    public void setEM_NAME(String EM_NAME) {
        this.EM_NAME = EM_NAME;
    }

    public String getFORMNAME() {
        return FORMNAME;
    }

    public void setFORMNAME(String FORMNAME) {
        this.FORMNAME = FORMNAME;
    }

    public String getTABLENAME() {
        return TABLENAME;
    }

    public void setTABLENAME(String TABLENAME) {
        this.TABLENAME = TABLENAME;
    }

    public String getS_STATUS() {
        return S_STATUS;
    }

    /**
     * As in the other setters of this shape, the parameter's lower-case first letter keeps it
     * distinct from the field, so the unqualified left side assigns the field.
     */
    public void setS_STATUS(String s_STATUS) {
        S_STATUS = s_STATUS;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
