/*
 * Reuses the zgjc UnitWorkableNodeBinder and overrides only getLayoutId, so rows are drawn with
 * the aqjd item_unit_aqjd layout.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

import com.veldadex.aqjd.activity.R;
import com.veldadex.zgjc.recyclertreeview.viewbinder.UnitWorkableNodeBinder;

/**
 * 责任部门树的行：勾选即选中该部门
 */
public class UnitResponsibleNodeBinder extends UnitWorkableNodeBinder {
    @Override
    public int getLayoutId() {
        return R.layout.item_unit_aqjd;
    }
}
