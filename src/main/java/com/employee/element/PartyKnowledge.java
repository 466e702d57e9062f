/*
 * Holds one study item record and implements Serializable so whole instances can be written and
 * read back with Java serialization; every accessor is a plain read or write.
 */
package com.employee.element;

import java.io.Serializable;

/**
 * 党员学习
 */
public class PartyKnowledge implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written before a field is added or removed readable,
     * because Java serialization matches on this value instead of a hash of the class shape;
     * changing it makes earlier streams fail to load.
     */
    private static final long serialVersionUID = -5456633640417967747L;
    private int PK_ID;//主键
    private int PUBLIC_PERSON_ID;//发布人
    private String PUBLIC_PERSON_NAME;//发布人名称
    private String PUBLIC_TIME;//发布时间
    private String TITLE;//标题
    private int IS_DELETE;
    /**
     * Stored as an int rather than a boolean, so any integer is accepted and it reads 0 until set.
     */
    private int AMOUNT;//是否有附件
    /**
     * Nothing in this class maps these numbers to the listed kinds or checks their range; TYPE and
     * CLASSIFY both read 0 until set.
     */
    private int TYPE;//类型 ：文字类 视频类 照片类 WAP类型 继续学习类
    private int CLASSIFY;//内容分类 ：学习新讲话 学习新精神 学习心得 扮靓工程
    private String UPLOAD_PATH;//附件本地存储路劲（web应用服务器）
    private String CONTENT;//如果是文字类型 就是文字的详细内容 如果是视频类型 就是WAP的访问链接 如果是照片类型 就是照片的名称
    private String UPLOAD_FEILD_NAME;//资源文件的名称（原图片的保存名称）
    /**
     * This flag is not transient, so it is serialized with the record and a deserialized copy
     * keeps whatever value it had when written.
     */
    private boolean clicked = false;//Item是否被点击

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public int getCLASSIFY() {
        return CLASSIFY;
    }

    public void setCLASSIFY(int CLASSIFY) {
        this.CLASSIFY = CLASSIFY;
    }

    public String getPUBLIC_PERSON_NAME() {
        return PUBLIC_PERSON_NAME;
    }

    public void setPUBLIC_PERSON_NAME(String PUBLIC_PERSON_NAME) {
        this.PUBLIC_PERSON_NAME = PUBLIC_PERSON_NAME;
    }

    public String getUPLOAD_PATH() {
        return UPLOAD_PATH;
    }

    public void setUPLOAD_PATH(String UPLOAD_PATH) {
        this.UPLOAD_PATH = UPLOAD_PATH;
    }

    public int getPK_ID() {
        return PK_ID;
    }

    public void setPK_ID(int PK_ID) {
        this.PK_ID = PK_ID;
    }

    public String getUPLOAD_FEILD_NAME() {
        return UPLOAD_FEILD_NAME;
    }

    public void setUPLOAD_FEILD_NAME(String UPLOAD_FEILD_NAME) {
        this.UPLOAD_FEILD_NAME = UPLOAD_FEILD_NAME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public int getPUBLIC_PERSON_ID() {
        return PUBLIC_PERSON_ID;
    }

    public void setPUBLIC_PERSON_ID(int PUBLIC_PERSON_ID) {
        this.PUBLIC_PERSON_ID = PUBLIC_PERSON_ID;
    }

    public int getIS_DELETE() {
        return IS_DELETE;
    }

    public void setIS_DELETE(int IS_DELETE) {
        this.IS_DELETE = IS_DELETE;
    }

    public int getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(int AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public String getPUBLIC_TIME() {
        return PUBLIC_TIME;
    }

    public void setPUBLIC_TIME(String PUBLIC_TIME) {
        this.PUBLIC_TIME = PUBLIC_TIME;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
