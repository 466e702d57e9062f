/*
 * Carries one problem record as twelve String fields behind plain getters and setters, with no
 * logic between them. Every field is null until its setter runs, and the setters take null or any
 * text without checking it.
 */
package com.dorvarel.element;

public class ProblemsChange {

    private String id;//主键id

    private String existingProblem;//存在的问题id

    private String registerUnit;//登记单位的名字

    /**
     * registerUnit and registerUnitId are stored apart, so changing one through its setter leaves
     * the other stale until it is set as well.
     */
    private String registerUnitId;//登记单位的 ID

    private String phoneNumber;//联系电话

    private String belongUnit;//所属单位

    /**
     * findTime and endTime stay as text; nothing here parses them or checks that findTime comes
     * before endTime.
     */
    private String findTime;//发现时间

    /**
     * state is a free string, so no set of allowed states is enforced here.
     */
    private String state;//处理状态

    private String createPerson;//创建人

    private String endTime;//截止时间

    private String brandName;//品牌名称

    /**
     * brandId and brandName, like the unit name and id, stay matched only if the caller sets both
     * together.
     */
    private String brandId;//品牌ID

    public String getRegisterUnitId() {
        return registerUnitId;
    }

    public void setRegisterUnitId(String registerUnitId) {
        this.registerUnitId = registerUnitId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExistingProblem() {
        return existingProblem;
    }

    public void setExistingProblem(String existingProblem) {
        this.existingProblem = existingProblem;
    }

    public String getRegisterUnit() {
        return registerUnit;
    }

    public void setRegisterUnit(String registerUnit) {
        this.registerUnit = registerUnit;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBelongUnit() {
        return belongUnit;
    }

    public void setBelongUnit(String belongUnit) {
        this.belongUnit = belongUnit;
    }

    public String getFindTime() {
        return findTime;
    }

    public void setFindTime(String findTime) {
        this.findTime = findTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
