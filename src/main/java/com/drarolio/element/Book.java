/*
 * Holds one record of twenty-three mutable fields as a plain bean. Every field has a getter that
 * returns the stored value and a setter that overwrites it. There are no constructors beyond the
 * default, no validation, no defaults and no derived values, so each field stays null until its
 * setter is called. Callers fill and read the fields in any order.
 */
package com.drarolio.element;

/**
 * 电子书表
 */
public class Book {
    /**
     * The id is a boxed Integer, so it is null until set, and unboxing getId() into an int while
     * it is unset throws NullPointerException.
     */
    private Integer id;
    private String title;
    private String author;
    /**
     * Times here and below are plain Strings, and no parsing or format check is done on them.
     */
    private String time;
    /**
     * The name and code of this pair are stored separately, and nothing here keeps them consistent
     * with each other.
     */
    private String bigTypeName;
    private String bigTypeCode;
    private String bookType;
    /**
     * The five URL parts are independent fields with no ordering or joining logic.
     */
    private String urlPart1;
    private String urlPart2;
    private String urlPart3;
    private String urlPart4;
    private String urlPart5;
    /**
     * The url is not built from urlPart1 to urlPart5, and setting a part leaves it unchanged.
     */
    private String url;

    /**
     * The release group and the audit group below each keep a person, a card and a time as
     * separate Strings, with no link enforced between them.
     */
    private String releasePerson;
    private String releasePersonCard;
    private String releaseOrg;
    private String releaseTime;
    private String auditPerson;
    private String auditPersonCard;
    private String auditTime;
    private String fileType;
    /**
     * As with the big type pair, the small type name and code are set independently.
     */
    private String smallTypeName;
    private String smallTypeCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBigTypeName() {
        return bigTypeName;
    }

    public void setBigTypeName(String bigTypeName) {
        this.bigTypeName = bigTypeName;
    }

    public String getBigTypeCode() {
        return bigTypeCode;
    }

    public void setBigTypeCode(String bigTypeCode) {
        this.bigTypeCode = bigTypeCode;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getUrlPart1() {
        return urlPart1;
    }

    public void setUrlPart1(String urlPart1) {
        this.urlPart1 = urlPart1;
    }

    public String getUrlPart2() {
        return urlPart2;
    }

    public void setUrlPart2(String urlPart2) {
        this.urlPart2 = urlPart2;
    }

    public String getUrlPart3() {
        return urlPart3;
    }

    public void setUrlPart3(String urlPart3) {
        this.urlPart3 = urlPart3;
    }

    public String getUrlPart4() {
        return urlPart4;
    }

    public void setUrlPart4(String urlPart4) {
        this.urlPart4 = urlPart4;
    }

    public String getUrlPart5() {
        return urlPart5;
    }

    public void setUrlPart5(String urlPart5) {
        this.urlPart5 = urlPart5;
    }

    /**
     * Returns only what setUrl stored, or null, never a value assembled from the parts.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleasePerson() {
        return releasePerson;
    }

    public void setReleasePerson(String releasePerson) {
        this.releasePerson = releasePerson;
    }

    public String getReleasePersonCard() {
        return releasePersonCard;
    }

    public void setReleasePersonCard(String releasePersonCard) {
        this.releasePersonCard = releasePersonCard;
    }

    public String getReleaseOrg() {
        return releaseOrg;
    }

    public void setReleaseOrg(String releaseOrg) {
        this.releaseOrg = releaseOrg;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getAuditPerson() {
        return auditPerson;
    }

    public void setAuditPerson(String auditPerson) {
        this.auditPerson = auditPerson;
    }

    public String getAuditPersonCard() {
        return auditPersonCard;
    }

    public void setAuditPersonCard(String auditPersonCard) {
        this.auditPersonCard = auditPersonCard;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSmallTypeName() {
        return smallTypeName;
    }

    public void setSmallTypeName(String smallTypeName) {
        this.smallTypeName = smallTypeName;
    }

    public String getSmallTypeCode() {
        return smallTypeCode;
    }

    /**
     * Like every setter here, it accepts null or any string and derives nothing else.
     */
    public void setSmallTypeCode(String smallTypeCode) {
        this.smallTypeCode = smallTypeCode;
    }
}
