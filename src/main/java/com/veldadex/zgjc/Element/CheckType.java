package com.veldadex.zgjc.Element;

/**
 * 检查类型（树节点），子节点与自身同类型
 */
public class CheckType extends CheckTypeNode<CheckType> {
}
