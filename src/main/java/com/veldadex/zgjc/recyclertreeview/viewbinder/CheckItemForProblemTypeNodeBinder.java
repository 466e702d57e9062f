/*
 * Binds problem-type check-item nodes by showing getName and writing checkbox changes straight
 * into the item's isSelected field, so the tree's own objects carry the selection.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.CheckItemForProblemType;

/**
 * 问题类型树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class CheckItemForProblemTypeNodeBinder extends CheckNodeBinder<CheckItemForProblemType> {
    @Override
    protected String getName(CheckItemForProblemType item) {
        return item.getName();
    }

    @Override
    protected boolean isSelected(CheckItemForProblemType item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(CheckItemForProblemType item, boolean selected) {
        item.isSelected = selected;
    }
}
