package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * Risk type row for a recycler tree. getLayoutId binds every instance to the item_unit layout.
 * isSelected has no accessor and is read and written as a public field, while the names and ids
 * come through getters.
 */
public class RiskType implements LayoutItemType {
    public String name;
    public int id;
    public String riskName;
    public String riskId;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getRiskName() {
        return riskName;
    }

    public String getRiskId() {
        return riskId;
    }
}
