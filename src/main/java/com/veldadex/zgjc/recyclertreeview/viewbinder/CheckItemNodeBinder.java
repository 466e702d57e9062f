/*
 * Binds check-item nodes by showing getAllName and keeping the checkbox in step with the item's
 * isSelected field in both directions.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.CheckItem;

/**
 * 检查项目树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class CheckItemNodeBinder extends CheckNodeBinder<CheckItem> {
    @Override
    protected String getName(CheckItem item) {
        return item.getAllName();
    }

    @Override
    protected boolean isSelected(CheckItem item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(CheckItem item, boolean selected) {
        item.isSelected = selected;
    }
}
