/*
 * Work unit node for a recycler tree that carries department identity and several type codes.
 * getLayoutId maps every instance to the item_unit layout. All fields have getters except
 * isSelected, which is only read and written directly. type and hierarchy are primitive ints, so
 * they read as 0 when never assigned.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class WorkUnit implements LayoutItemType {
    public String type2;
    public String departmentId;
    public String allName;
    public String name;
    public String businessClassify;
    public int type;
    public String type3;
    public int hierarchy;
    /**
     * Public selection flag with no getter or setter. Tree code toggles and reads it through the
     * field.
     */
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public String getType2() {
        return type2;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getAllName() {
        return allName;
    }

    public String getName() {
        return name;
    }

    public String getBusinessClassify() {
        return businessClassify;
    }

    public int getType() {
        return type;
    }

    public String getType3() {
        return type3;
    }

    public int getHierarchy() {
        return hierarchy;
    }
}
