/*
 * Binds WorkUnit nodes by showing getName and storing checkbox changes in the item's isSelected
 * field; UnitEmergencyNodeBinder reuses it unchanged.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.WorkUnit;

/**
 * 单位树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class UnitWorkableNodeBinder extends CheckNodeBinder<WorkUnit> {
    @Override
    protected String getName(WorkUnit item) {
        return item.getName();
    }

    @Override
    protected boolean isSelected(WorkUnit item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(WorkUnit item, boolean selected) {
        item.isSelected = selected;
    }
}
