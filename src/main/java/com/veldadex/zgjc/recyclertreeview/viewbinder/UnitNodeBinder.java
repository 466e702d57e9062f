/*
 * Binds unit nodes by showing getText and keeping the checkbox and the item's isSelected field in
 * step both ways.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.Unit;

/**
 * 单位树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class UnitNodeBinder extends CheckNodeBinder<Unit> {
    @Override
    protected String getName(Unit item) {
        return item.getText();
    }

    @Override
    protected boolean isSelected(Unit item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(Unit item, boolean selected) {
        item.isSelected = selected;
    }
}
