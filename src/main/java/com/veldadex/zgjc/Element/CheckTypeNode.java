/*
 * Self-typed tree node. T is bounded by CheckTypeNode<T>, so a node's children are the same
 * concrete subclass and getChildren returns that subtype without casts. Every node is drawn with
 * the item_unit layout.
 */
package com.veldadex.zgjc.Element;

import java.util.ArrayList;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * 检查类型树节点：T 为子节点的类型（CheckType 与 aqjd 的 CheckType4Aqjd 共用）
 */
public class CheckTypeNode<T extends CheckTypeNode<T>> implements LayoutItemType {
    public String value;
    public String allName;
    /**
     * Nothing here creates this list, so it stays null unless a caller or deserializer fills it.
     */
    public ArrayList<T> children;
    public String text;
    public boolean isSelected;


    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public String getValue() {
        return value;
    }

    public String getAllName() {
        return allName;
    }

    public ArrayList<T> getChildren() {
        return children;
    }

    public String getText() {
        return text;
    }
}
