package com.veldadex.zgjc.recyclertreeview.viewbinder;

/**
 * 报告单位树的节点：与单位树的节点（UnitWorkableNodeBinder）相同
 */
public class UnitEmergencyNodeBinder extends UnitWorkableNodeBinder {
}
