/*
 * Tree-list item with an int id, a full name and a public isSelected flag, drawn with the
 * item_unit layout.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class CheckItem implements LayoutItemType {
    public String allName;
    public int id;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public String getAllName() {
        return allName;
    }

    public int getId() {
        return id;
    }
}
