/*
 * Binds check-type nodes by showing getText and mirroring the checkbox into the item's isSelected
 * field, so the node objects hold the selection.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.CheckTypeNode;

/**
 * 检查类型树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class CheckTypeNodeBinder extends CheckNodeBinder<CheckTypeNode> {
    @Override
    protected String getName(CheckTypeNode item) {
        return item.getText();
    }

    @Override
    protected boolean isSelected(CheckTypeNode item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(CheckTypeNode item, boolean selected) {
        item.isSelected = selected;
    }
}
