/*
 * Holds the rectification record for a supervise command: the rectification text and date, an
 * audit outcome and an elimination outcome, each with an opinion, a time and a person name, plus a
 * file name and a uuid string. The results are Integers, so an unset result is null rather than 0.
 * Times and dates are Strings that are never parsed here, so their format comes from whoever sets
 * them. The id field is public while the rest are private, and no setter checks its input.
 */
package com.veldadex.aqjd.Element;

public class SuperviseCommandRectify4Aqjd {


    /**
     * A static constant returned by the static getSerialVersionUID. It is not part of any
     * instance's state, and no setter changes it.
     */
    private static final long serialVersionUID = 3797583878031219375L;
    private String rectifyCondition;
    /**
     * An audit outcome as an Integer code. This class gives its values no meaning and checks none.
     */
    private Integer auditResult;
    private String auditOpinion;
    private String rectifyFileName;
    private String rectifyUuid;

    /**
     * Public as well as wrapped by getId and setId, so code may set it directly, and both ways
     * write the same field.
     */
    public Integer id;
    /**
     * Links this rectification to a supervise command by number only. Nothing here checks that
     * such a command exists.
     */
    private Integer superviseCommandId;
    /**
     * Kept separate from auditResult and set on its own, so either result can be present while the
     * other is still null.
     */
    private Integer eliminationResult;
    private String eliminationOpinion;
    private String idCard;


    private String rectifyDate;
    private String auditTime;
    private String eliminationTime;
    private String auditPersonName;
    private String eliminationPersonName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRectifyCondition() {
        return rectifyCondition;
    }

    public void setRectifyCondition(String rectifyCondition) {
        this.rectifyCondition = rectifyCondition;
    }

    public Integer getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(Integer auditResult) {
        this.auditResult = auditResult;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    /**
     * Static, so callers use the class name. It returns the fixed constant above, whatever
     * instance data there is.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Integer getEliminationResult() {
        return eliminationResult;
    }

    public void setEliminationResult(Integer eliminationResult) {
        this.eliminationResult = eliminationResult;
    }

    public String getEliminationOpinion() {
        return eliminationOpinion;
    }

    public void setEliminationOpinion(String eliminationOpinion) {
        this.eliminationOpinion = eliminationOpinion;
    }

    public String getEliminationTime() {
        return eliminationTime;
    }

    public void setEliminationTime(String eliminationTime) {
        this.eliminationTime = eliminationTime;
    }

    public String getAuditPersonName() {
        return auditPersonName;
    }

    public void setAuditPersonName(String auditPersonName) {
        this.auditPersonName = auditPersonName;
    }

    public String getEliminationPersonName() {
        return eliminationPersonName;
    }

    public void setEliminationPersonName(String eliminationPersonName) {
        this.eliminationPersonName = eliminationPersonName;
    }

    public Integer getSuperviseCommandId() {
        return superviseCommandId;
    }

    public void setSuperviseCommandId(Integer superviseCommandId) {
        this.superviseCommandId = superviseCommandId;
    }

    public String getRectifyFileName() {
        return rectifyFileName;
    }

    public void setRectifyFileName(String rectifyFileName) {
        this.rectifyFileName = rectifyFileName;
    }

    public String getRectifyUuid() {
        return rectifyUuid;
    }

    public void setRectifyUuid(String rectifyUuid) {
        // Stores the string as given. No format or uniqueness is checked here.
        this.rectifyUuid = rectifyUuid;
    }

}
