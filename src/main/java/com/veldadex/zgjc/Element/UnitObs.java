/*
 * Department node for a recycler tree that also records its hierarchy level. getLayoutId maps it
 * to item_unit, text, departmentId and hierarchy come through getters, and isSelected is a bare
 * public flag.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class UnitObs implements LayoutItemType {
    public int hierarchy;
    public String text;
    public String departmentId;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public String getText() {
        return text;
    }

    public String getDepartmentId() {
        return departmentId;
    }
}
