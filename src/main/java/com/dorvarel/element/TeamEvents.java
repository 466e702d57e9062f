/*
 * Holds one event row through plain getters and setters: an Integer id, text for time, place and
 * content, a team name id, and a delete flag that starts at 0.
 */
package com.dorvarel.element;

public class TeamEvents {
    /**
     * 编号
     */
    private Integer id;

    /**
     * 活动时间
     */
    private String eventsTime;

    /**
     * 活动地点
     */
    private String eventsAddress;

    /**
     * 活动内容
     */
    private String eventsContent;

    /**
     * 团名称的id
     */
    private Integer teamNameId;

    /**
     * 是否被删除(0:未删除  1:删除)
     */
    private Integer isDelete = 0;


    /**
     * id and teamNameId are Integer objects that stay null until set, so unboxing a getter's
     * result into an int before its setter has run throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEventsTime() {
        return eventsTime;
    }

    public void setEventsTime(String eventsTime) {
        this.eventsTime = eventsTime;
    }

    public String getEventsAddress() {
        return eventsAddress;
    }

    public void setEventsAddress(String eventsAddress) {
        this.eventsAddress = eventsAddress;
    }

    public String getEventsContent() {
        return eventsContent;
    }

    public void setEventsContent(String eventsContent) {
        this.eventsContent = eventsContent;
    }

    public Integer getTeamNameId() {
        return teamNameId;
    }

    public void setTeamNameId(Integer teamNameId) {
        this.teamNameId = teamNameId;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * Stores any Integer, including null or values other than 0 and 1.
     */
    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }
}
