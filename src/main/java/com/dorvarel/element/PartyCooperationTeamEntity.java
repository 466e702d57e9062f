/*
 * Holds one team entry of the popup: ids, a delete marker, a display name and a selection flag,
 * each read and written through plain accessors.
 */
package com.dorvarel.element;

/**
 * 联合品牌弹框的公共小组的信息实体类
 */
public class PartyCooperationTeamEntity {
    private String FK_PARTY_BRANCH_ID;//: 党组织机构id
    /**
     * As ints, IS_DELETE, PK_ID and FK_TEAM_NAME_ID all start at 0 on a new instance. Since its
     * comment reads an IS_DELETE of 0 as not deleted, an object that was never given a value
     * counts as live.
     */
    private int FK_TEAM_NAME_ID;//关联的入党小组id
    private int IS_DELETE;//: 是否删除（0=未删除，1=已删除）
    private int PK_ID;//: 主键
    private String teamNameStr;//: 小组名称
    /**
     * clicked starts false and is tied to no other field. isClicked exposes it as the bean
     * property clicked.
     */
    private boolean clicked;

    public int getFK_TEAM_NAME_ID() {
        return FK_TEAM_NAME_ID;
    }

    public void setFK_TEAM_NAME_ID(int FK_TEAM_NAME_ID) {
        this.FK_TEAM_NAME_ID = FK_TEAM_NAME_ID;
    }

    public int getPK_ID() {
        return PK_ID;
    }

    public void setPK_ID(int PK_ID) {
        this.PK_ID = PK_ID;
    }

    public int getIS_DELETE() {
        return IS_DELETE;
    }

    public void setIS_DELETE(int IS_DELETE) {
        this.IS_DELETE = IS_DELETE;
    }

    public String getFK_PARTY_BRANCH_ID() {
        return FK_PARTY_BRANCH_ID;
    }

    public void setFK_PARTY_BRANCH_ID(String FK_PARTY_BRANCH_ID) {
        this.FK_PARTY_BRANCH_ID = FK_PARTY_BRANCH_ID;
    }

    public String getTeamNameStr() {
        return teamNameStr;
    }

    public void setTeamNameStr(String teamNameStr) {
        this.teamNameStr = teamNameStr;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
