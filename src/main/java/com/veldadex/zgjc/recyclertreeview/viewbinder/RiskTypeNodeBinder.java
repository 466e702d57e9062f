/*
 * Binds risk-type nodes by showing getName and writing checkbox changes directly into the item's
 * isSelected field.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.RiskType;

/**
 * 风险类型树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class RiskTypeNodeBinder extends CheckNodeBinder<RiskType> {
    @Override
    protected String getName(RiskType item) {
        return item.getName();
    }

    @Override
    protected boolean isSelected(RiskType item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(RiskType item, boolean selected) {
        item.isSelected = selected;
    }
}
