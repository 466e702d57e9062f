/*
 * Holds one record as a flat set of String fields, each reached only through a getter that returns
 * the stored value and a setter that overwrites it, with no validation, conversion or default
 * other than null. Nothing links one field to another, so the flags, the paired name and id
 * fields, and the start and end times stay consistent only if whoever fills the object keeps them
 * so. Accessor names copy the field names letter for letter, so bean-based or reflective code
 * finds each value under the same upper-case name.
 */
package com.dorvarel.db;

/**
 * 党组织建设考核评价组织设置
 */
public class ExaminationOrganization {
    /**
     * 是否选中
     */
    private String TJJG_CHECKED;

    /**
     * 考核主键id
     */
    private String TJJG_NAME_ID;

    /**
     * 组织部门编码
     */
    private String TJJG_NAME_BM;

    /**
     * 组织部门名称
     */
    private String TJJG_NAME_MC;

    /**
     * 党建表名
     */
    private String TJJG_NAME_BM1;

    /**
     * 党建表负责人1
     */
    private String TJJG_NAME_FZR1;

    /**
     * 党建表负责人电话1
     */
    private String TJJG_NAME_DH1;

    /**
     * 焦点访谈表名
     */
    private String TJJG_NAME_BM2;

    /**
     * 焦点访谈表负责人2
     */
    private String TJJG_NAME_FZR2;

    /**
     * 焦点访谈表负责人电话2
     */
    private String TJJG_NAME_DH2;

    /**
     * 电视问政表名
     */
    private String TJJG_NAME_BM3;

    /**
     * 电视问政表负责人3
     */
    private String TJJG_NAME_FZR3;

    /**
     * 电视问政表负责人电话3
     */
    private String TJJG_NAME_DH3;

    /**
     * 考评工作负责人电话
     */
    private String TJJG_NAME_ZXDH;

    /**
     * 电子邮箱
     */
    private String TJJG_NAME_DZ;

    /**
     * 邮政编码
     */
    private String TJJG_NAME_YZBM;

    /**
     * 开户行
     */
    private String TJJG_NAME_KFH;

    /**
     * 银行账户
     */
    private String TJJG_NAME_YHZH;

    /**
     * 该经费所保管的账户名称
     */
    private String TJJG_NAME_SD;

    /**
     * 是否启用
     */
    private String TJJG_NAME_SFQY;

    /**
     * 是否调整恢复初始时间
     */
    private String TJJG_NAME_SFTGTJ;

    /**
     * 是否允许子公司不配置考核组织信息
     */
    private String TJJG_NAME_SFYLLC;

    /**
     * 上级机构
     */
    private String TJJG_NAME_SJJG;

    /**
     * 上级机构id
     */
    private String TJJG_NAME_SJJGID;

    /**
     * 测评涉及时间（开始时间）
     */
    private String TJJG_NAME_ZDKSSJ;

    /**
     * 测评涉及时间（结束时间）
     */
    private String TJJG_NAME_ZDJSSJ;

    /**
     * 是否允许局下属机构不配置考核组织信息
     */
    private String TJJG_NAME_SFYJJG;

    /**
     * 密码
     */
    private String TJJG_NAME_MIMA;

    /**
     * 说明
     */
    private String TJJG_NAME_SM;

    /**
     * Under the JavaBeans naming rule, an accessor name whose property part starts with two
     * capitals keeps its case, so getTJJG_NAME_SM exposes the property TJJG_NAME_SM. Renaming a
     * field without renaming its getter and setter, or the reverse, splits them into different
     * property names.
     */
    public String getTJJG_NAME_SM() {
        return TJJG_NAME_SM;
    }

    public void setTJJG_NAME_SM(String TJJG_NAME_SM) {
        this.TJJG_NAME_SM = TJJG_NAME_SM;
    }

    /**
     * TJJG_CHECKED is a String, not a boolean, so the caller compares whatever marks a selected
     * row as text. A record that was never set returns null here, not a false-like value.
     */
    public String getTJJG_CHECKED() {
        return TJJG_CHECKED;
    }

    public void setTJJG_CHECKED(String TJJG_CHECKED) {
        this.TJJG_CHECKED = TJJG_CHECKED;
    }

    public String getTJJG_NAME_ID() {
        return TJJG_NAME_ID;
    }

    public void setTJJG_NAME_ID(String TJJG_NAME_ID) {
        this.TJJG_NAME_ID = TJJG_NAME_ID;
    }

    public String getTJJG_NAME_BM() {
        return TJJG_NAME_BM;
    }

    public void setTJJG_NAME_BM(String TJJG_NAME_BM) {
        this.TJJG_NAME_BM = TJJG_NAME_BM;
    }

    public String getTJJG_NAME_MIMA() {
        return TJJG_NAME_MIMA;
    }

    public void setTJJG_NAME_MIMA(String TJJG_NAME_MIMA) {
        this.TJJG_NAME_MIMA = TJJG_NAME_MIMA;
    }

    public String getTJJG_NAME_SD() {
        return TJJG_NAME_SD;
    }

    public void setTJJG_NAME_SD(String TJJG_NAME_SD) {
        this.TJJG_NAME_SD = TJJG_NAME_SD;
    }

    public String getTJJG_NAME_MC() {
        return TJJG_NAME_MC;
    }

    public void setTJJG_NAME_MC(String TJJG_NAME_MC) {
        this.TJJG_NAME_MC = TJJG_NAME_MC;
    }

    /**
     * TJJG_NAME_DJ is declared below these methods, but Java resolves instance fields anywhere in
     * the class body, so moving the declaration has no effect on these accessors.
     */
    public String getTJJG_NAME_DJ() {
        return TJJG_NAME_DJ;
    }

    public void setTJJG_NAME_DJ(String TJJG_NAME_DJ) {
        this.TJJG_NAME_DJ = TJJG_NAME_DJ;
    }

    /**
     * 等级
     */
    private String TJJG_NAME_DJ;

    /**
     * The fields numbered 1, 2 and 3 form three parallel groups of BM, FZR and DH values. Each
     * group is set separately, so filling one group leaves the other two null until their own
     * setters run.
     */
    public String getTJJG_NAME_BM1() {
        return TJJG_NAME_BM1;
    }

    public void setTJJG_NAME_BM1(String TJJG_NAME_BM1) {
        this.TJJG_NAME_BM1 = TJJG_NAME_BM1;
    }

    public String getTJJG_NAME_FZR1() {
        return TJJG_NAME_FZR1;
    }

    public void setTJJG_NAME_FZR1(String TJJG_NAME_FZR1) {
        this.TJJG_NAME_FZR1 = TJJG_NAME_FZR1;
    }

    public String getTJJG_NAME_DH1() {
        return TJJG_NAME_DH1;
    }

    public void setTJJG_NAME_DH1(String TJJG_NAME_DH1) {
        this.TJJG_NAME_DH1 = TJJG_NAME_DH1;
    }

    public String getTJJG_NAME_BM2() {
        return TJJG_NAME_BM2;
    }

    public void setTJJG_NAME_BM2(String TJJG_NAME_BM2) {
        this.TJJG_NAME_BM2 = TJJG_NAME_BM2;
    }

    public String getTJJG_NAME_FZR2() {
        return TJJG_NAME_FZR2;
    }

    public void setTJJG_NAME_FZR2(String TJJG_NAME_FZR2) {
        this.TJJG_NAME_FZR2 = TJJG_NAME_FZR2;
    }

    public String getTJJG_NAME_DH2() {
        return TJJG_NAME_DH2;
    }

    public void setTJJG_NAME_DH2(String TJJG_NAME_DH2) {
        this.TJJG_NAME_DH2 = TJJG_NAME_DH2;
    }

    public String getTJJG_NAME_BM3() {
        return TJJG_NAME_BM3;
    }

    public void setTJJG_NAME_BM3(String TJJG_NAME_BM3) {
        this.TJJG_NAME_BM3 = TJJG_NAME_BM3;
    }

    public String getTJJG_NAME_FZR3() {
        return TJJG_NAME_FZR3;
    }

    public void setTJJG_NAME_FZR3(String TJJG_NAME_FZR3) {
        this.TJJG_NAME_FZR3 = TJJG_NAME_FZR3;
    }

    public String getTJJG_NAME_DH3() {
        return TJJG_NAME_DH3;
    }

    public void setTJJG_NAME_DH3(String TJJG_NAME_DH3) {
        this.TJJG_NAME_DH3 = TJJG_NAME_DH3;
    }

    public String getTJJG_NAME_ZXDH() {
        return TJJG_NAME_ZXDH;
    }

    public void setTJJG_NAME_ZXDH(String TJJG_NAME_ZXDH) {
        this.TJJG_NAME_ZXDH = TJJG_NAME_ZXDH;
    }

    public String getTJJG_NAME_DZ() {
        return TJJG_NAME_DZ;
    }

    public void setTJJG_NAME_DZ(String TJJG_NAME_DZ) {
        this.TJJG_NAME_DZ = TJJG_NAME_DZ;
    }

    public String getTJJG_NAME_YZBM() {
        return TJJG_NAME_YZBM;
    }

    public void setTJJG_NAME_YZBM(String TJJG_NAME_YZBM) {
        this.TJJG_NAME_YZBM = TJJG_NAME_YZBM;
    }

    public String getTJJG_NAME_KFH() {
        return TJJG_NAME_KFH;
    }

    public void setTJJG_NAME_KFH(String TJJG_NAME_KFH) {
        this.TJJG_NAME_KFH = TJJG_NAME_KFH;
    }

    public String getTJJG_NAME_YHZH() {
        return TJJG_NAME_YHZH;
    }

    public void setTJJG_NAME_YHZH(String TJJG_NAME_YHZH) {
        this.TJJG_NAME_YHZH = TJJG_NAME_YHZH;
    }

    /**
     * Like TJJG_NAME_DJ, TJJG_NAME_ZFMC is declared at the end of the class, which does not change
     * how this getter and setter reach it.
     */
    public String getTJJG_NAME_ZFMC() {
        return TJJG_NAME_ZFMC;
    }

    public void setTJJG_NAME_ZFMC(String TJJG_NAME_ZFMC) {
        this.TJJG_NAME_ZFMC = TJJG_NAME_ZFMC;
    }

    /**
     * The flag fields TJJG_NAME_SFQY, TJJG_NAME_SFTGTJ, TJJG_NAME_SFYLLC and TJJG_NAME_SFYJJG are
     * all plain Strings. The class fixes no set of allowed values, so any text, including null, is
     * stored as given.
     */
    public String getTJJG_NAME_SFQY() {
        return TJJG_NAME_SFQY;
    }

    public void setTJJG_NAME_SFQY(String TJJG_NAME_SFQY) {
        this.TJJG_NAME_SFQY = TJJG_NAME_SFQY;
    }

    public String getTJJG_NAME_SFTGTJ() {
        return TJJG_NAME_SFTGTJ;
    }

    public void setTJJG_NAME_SFTGTJ(String TJJG_NAME_SFTGTJ) {
        this.TJJG_NAME_SFTGTJ = TJJG_NAME_SFTGTJ;
    }

    public String getTJJG_NAME_SFYLLC() {
        return TJJG_NAME_SFYLLC;
    }

    public void setTJJG_NAME_SFYLLC(String TJJG_NAME_SFYLLC) {
        this.TJJG_NAME_SFYLLC = TJJG_NAME_SFYLLC;
    }

    /**
     * TJJG_NAME_SJJG and TJJG_NAME_SJJGID have separate setters and are never checked against each
     * other, so changing one without the other leaves them describing different entries.
     */
    public String getTJJG_NAME_SJJG() {
        return TJJG_NAME_SJJG;
    }

    public void setTJJG_NAME_SJJG(String TJJG_NAME_SJJG) {
        this.TJJG_NAME_SJJG = TJJG_NAME_SJJG;
    }

    public String getTJJG_NAME_SFYJJG() {
        return TJJG_NAME_SFYJJG;
    }

    public void setTJJG_NAME_SFYJJG(String TJJG_NAME_SFYJJG) {
        this.TJJG_NAME_SFYJJG = TJJG_NAME_SFYJJG;
    }

    public String getTJJG_NAME_SJJGID() {
        return TJJG_NAME_SJJGID;
    }

    public void setTJJG_NAME_SJJGID(String TJJG_NAME_SJJGID) {
        this.TJJG_NAME_SJJGID = TJJG_NAME_SJJGID;
    }

    /**
     * The start and end times are kept as raw text and are not parsed here. Nothing checks that
     * TJJG_NAME_ZDKSSJ comes before TJJG_NAME_ZDJSSJ, so a caller that needs that order must parse
     * and compare both values itself.
     */
    public String getTJJG_NAME_ZDKSSJ() {
        return TJJG_NAME_ZDKSSJ;
    }

    public void setTJJG_NAME_ZDKSSJ(String TJJG_NAME_ZDKSSJ) {
        this.TJJG_NAME_ZDKSSJ = TJJG_NAME_ZDKSSJ;
    }

    public String getTJJG_NAME_ZDJSSJ() {
        return TJJG_NAME_ZDJSSJ;
    }

    public void setTJJG_NAME_ZDJSSJ(String TJJG_NAME_ZDJSSJ) {
        this.TJJG_NAME_ZDJSSJ = TJJG_NAME_ZDJSSJ;
    }

    /**
     * 组织状态
     */
    private String TJJG_NAME_ZFMC;

}
