/*
 * Describes one node of a unit tree for a RecyclerView tree widget. A node carries string and
 * numeric ids for itself, its parent and its unit, a name, an int SEQ and a selection flag.
 * Implementing LayoutItemType lets the tree library ask each node which layout to inflate for it.
 */
package com.dorvarel.element;

import com.obrotia.poiandroid.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class UnitTreeBean implements LayoutItemType {

    private String T_ID;    //树id
    private int SEQ;
    private String UNIT_ID;
    private String P_ID;    //上级id
    private String NODE_TYPE;
    private String NODE_NAME;   //名称
    private String DWQC;
    /**
     * P_ID_N defaults to 0, so by the rule in its comment a node whose parent id was never set
     * counts as a root.
     */
    private int P_ID_N; //上级id，0表示是根
    private int T_ID_N;
    private String T_TYPE;
    private int UNIT_ID_N;

    /**
     * isSelected is public and also has accessors. Both write the same field, which starts as
     * false for every new node.
     */
    public boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getUNIT_ID_N() {
        return UNIT_ID_N;
    }

    public void setUNIT_ID_N(int UNIT_ID_N) {
        this.UNIT_ID_N = UNIT_ID_N;
    }

    public String getP_ID() {
        return P_ID;
    }

    public void setP_ID(String p_ID) {
        P_ID = p_ID;
    }

    public int getT_ID_N() {
        return T_ID_N;
    }

    public void setT_ID_N(int t_ID_N) {
        T_ID_N = t_ID_N;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
    }

    public String getUNIT_ID() {
        return UNIT_ID;
    }

    public void setUNIT_ID(String UNIT_ID) {
        this.UNIT_ID = UNIT_ID;
    }

    public String getT_ID() {
        return T_ID;
    }

    public void setT_ID(String t_ID) {
        T_ID = t_ID;
    }

    public String getNODE_TYPE() {
        return NODE_TYPE;
    }

    public void setNODE_TYPE(String NODE_TYPE) {
        this.NODE_TYPE = NODE_TYPE;
    }

    public String getNODE_NAME() {
        return NODE_NAME;
    }

    public void setNODE_NAME(String NODE_NAME) {
        this.NODE_NAME = NODE_NAME;
    }

    public String getDWQC() {
        return DWQC;
    }

    public void setDWQC(String DWQC) {
        this.DWQC = DWQC;
    }

    public int getP_ID_N() {
        return P_ID_N;
    }

    public void setP_ID_N(int p_ID_N) {
        P_ID_N = p_ID_N;
    }

    public String getT_TYPE() {
        return T_TYPE;
    }

    public void setT_TYPE(String t_TYPE) {
        T_TYPE = t_TYPE;
    }

    /**
     * Every instance returns the same layout resource, so all nodes of this type are drawn with
     * one item layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_party_unit_tree_item;
    }
}
