/*
 * Tree-list item drawn with item_unit. Unlike CheckItem, its id is a boxed Integer and may be
 * null. The id and full name can be replaced through setters.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class CheckItemForProblemType implements LayoutItemType {
    public Integer id;
    public String allName;
    public String name;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public Integer getId() {
        return id;
    }

    public String getAllName() {
        return allName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getName() {
        return name;
    }
}
