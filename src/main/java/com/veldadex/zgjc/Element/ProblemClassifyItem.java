/*
 * Serializable tree entry holding an id, a name and a selected flag; the tree view library draws
 * it with the item_unit layout.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class ProblemClassifyItem implements LayoutItemType, java.io.Serializable {
    public int id;
    public String name;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
