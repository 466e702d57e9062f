/*
 * Tree-list item with an id, a department id, a full name and a child type string. It is drawn
 * with the item_unit row layout returned by getLayoutId.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class CheckAddress implements LayoutItemType {
    public String allName;
    public String id;
    public String departmentId;
    public String childrenType;
    /**
     * Public and without an accessor, so callers read and write this flag directly.
     */
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public String getAllName() {
        return allName;
    }

    public String getId() {
        return id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getChildrenType() {
        return childrenType;
    }
}
