/*
 * Department node for a recycler tree. getLayoutId maps it to item_unit, text and departmentId are
 * read through getters, and isSelected is a public flag with no accessor.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class Unit implements LayoutItemType {
    public String departmentId;
    public String text;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getText() {
        return text;
    }
}
