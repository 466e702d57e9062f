/*
 * Binds risk nodes by showing getAllName and keeping the checkbox and the item's isSelected field
 * equal in both directions.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.Risk;

/**
 * 风险树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class RiskNodeBinder extends CheckNodeBinder<Risk> {
    @Override
    protected String getName(Risk item) {
        return item.getAllName();
    }

    @Override
    protected boolean isSelected(Risk item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(Risk item, boolean selected) {
        item.isSelected = selected;
    }
}
