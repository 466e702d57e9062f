/*
 * Plain holder for an award line: config name, money amount and remark, all stored as strings.
 */
package com.veldadex.zgjc.Element;

public class AwardDetail {
    public String awardConfigName;
    public String money;
    public String remark;

    public String getAwardConfigName() {
        return awardConfigName;
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }
}
