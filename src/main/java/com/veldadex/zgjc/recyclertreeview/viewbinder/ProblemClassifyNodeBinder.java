/*
 * Binds problem-classification nodes by showing getName and storing each checkbox change in the
 * item's isSelected field, which later binds read back.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import com.veldadex.zgjc.Element.ProblemClassifyItem;

/**
 * 问题分类树的节点：箭头、名称、勾选框（勾选即选中该节点）
 */
public class ProblemClassifyNodeBinder extends CheckNodeBinder<ProblemClassifyItem> {
    @Override
    protected String getName(ProblemClassifyItem item) {
        return item.getName();
    }

    @Override
    protected boolean isSelected(ProblemClassifyItem item) {
        return item.isSelected;
    }

    @Override
    protected void setSelected(ProblemClassifyItem item, boolean selected) {
        item.isSelected = selected;
    }
}
