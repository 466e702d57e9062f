/*
 * Status record filled through setters: id, creation time, user name, opinion, full unit name and
 * status name. Only statusName has a getter, so the other values are read from the public fields.
 */
package com.veldadex.zgjc.Element;

public class ProblemStatusElement {
    public String id;
    public String createTime;
    public String userName;
    public String opinion;
    public String allUnitName;
    public String statusName;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setAllUnitName(String allUnitName) {
        this.allUnitName = allUnitName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusName() {
        return statusName;
    }
}
