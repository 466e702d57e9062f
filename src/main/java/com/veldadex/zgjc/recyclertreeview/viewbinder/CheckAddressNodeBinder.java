/*
 * Binds check-address nodes by showing getAllName and reading and writing the item's isSelected
 * flag, so ticking a row changes the node object itself.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.CheckAddress;

/**
 * 检查地点树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class CheckAddressNodeBinder extends CheckNodeBinder<CheckAddress> {
    @Override
    protected String getName(CheckAddress item) {
        return item.getAllName();
    }

    @Override
    protected boolean isSelected(CheckAddress item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(CheckAddress item, boolean selected) {
        item.isSelected = selected;
    }
}
