/*
 * Holds the metadata of one attachment as five String fields with plain getters and setters.
 * Nothing is parsed or checked, so timestamps and the suffix stay as the text that was set.
 */
package com.dorvarel.element;

/**
 * 党支部总结的内容选择的附件附件信息实体类
 */
public class PartySummaryContentAttachmentEntity {
    /**
     * FJTYPE is stored apart from FJNAME, so a file name that already ends in a suffix is not
     * reconciled with it here.
     */
    private String FJTYPE;//": "附件_后缀名",
    private String FJPOS;//": "附件_文件签名",
    private String SCPERSOM;//": "附件_上传人",
    private String SCTIME;//": "附件_上传时间",

    private String FJNAME;//": "附件_文件名称",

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

    public String getSCPERSOM() {
        return SCPERSOM;
    }

    public void setSCPERSOM(String SCPERSOM) {
        this.SCPERSOM = SCPERSOM;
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
}
