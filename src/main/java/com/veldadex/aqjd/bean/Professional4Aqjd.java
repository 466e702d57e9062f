/*
 * Tree-list data item holding a department id and a name. getLayoutId gives the tree view library
 * the row layout used to draw it.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.aqjd.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * 专业（部门树的一级部门）
 */
public class Professional4Aqjd implements LayoutItemType {
    public String departmentId;
    public String name;

    @Override
    public int getLayoutId() {
        return R.layout.item_professional_aqjd;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }
}
