/*
 * Models a popup payload: a top-level id, two counts and a list of DangJobUsersBean entries,
 * matching the JSON shape shown in the field comment. Each nested JSON object maps onto one bean.
 */
package com.dorvarel.element;

import java.util.List;

public class PartyPopupInfo {//弹框内容

    /**
     * id : dzbid
     * pcount : 1
     * pcounts : 6
     * dangJobUsers : [{"id":"1","rybm":"001000000001","dzzdm":"10000000","zwmc":"书记","zwdm":"01","dzzmc":"本级党总支","editFlag":"01","xm":"姓名"}]
     */

    private String id;
    /**
     * pcount and pcounts are ints, so a payload that omits them leaves 0 rather than null, and a
     * caller cannot tell a missing count from a real zero.
     */
    private int pcount;
    private int pcounts;
    /**
     * dangJobUsers stays null until setDangJobUsers runs, so code that loops over getDangJobUsers
     * must handle null as well as an empty list.
     */
    private List<DangJobUsersBean> dangJobUsers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPcount() {
        return pcount;
    }

    public void setPcount(int pcount) {
        this.pcount = pcount;
    }

    public int getPcounts() {
        return pcounts;
    }

    public void setPcounts(int pcounts) {
        this.pcounts = pcounts;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object. setDangJobUsers likewise keeps the caller's list by reference.
     */
    public List<DangJobUsersBean> getDangJobUsers() {
        return dangJobUsers;
    }

    public void setDangJobUsers(List<DangJobUsersBean> dangJobUsers) {
        this.dangJobUsers = dangJobUsers;
    }

    /**
     * Declared static so it can be created without an enclosing PartyPopupInfo, as a reflective
     * mapper building each list element needs. Every field is a String, so codes such as zwdm keep
     * leading zeros, as in 01.
     */
    public static class DangJobUsersBean {
        /**
         * id : 1
         * rybm : 001000000001
         * dzzdm : 10000000
         * zwmc : 书记
         * zwdm : 01
         * dzzmc : 本级党总支
         * editFlag : 01
         * xm : 姓名
         * card :
         */

        private String id;
        private String rybm;
        private String dzzdm;
        private String zwmc;
        private String zwdm;
        private String dzzmc;
        private String editFlag;
        private String xm;
        private String card;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRybm() {
            return rybm;
        }

        public void setRybm(String rybm) {
            this.rybm = rybm;
        }

        public String getDzzdm() {
            return dzzdm;
        }

        public void setDzzdm(String dzzdm) {
            this.dzzdm = dzzdm;
        }

        public String getZwmc() {
            return zwmc;
        }

        public void setZwmc(String zwmc) {
            this.zwmc = zwmc;
        }

        public String getZwdm() {
            return zwdm;
        }

        public void setZwdm(String zwdm) {
            this.zwdm = zwdm;
        }

        public String getDzzmc() {
            return dzzmc;
        }

        public void setDzzmc(String dzzmc) {
            this.dzzmc = dzzmc;
        }

        public String getEditFlag() {
            return editFlag;
        }

        public void setEditFlag(String editFlag) {
            this.editFlag = editFlag;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }
    }
}
