/*
 * Reuses the Employee4AqjdActivity screen and overrides only its title and grid adapter, so the
 * layout and back behaviour come from the parent.
 */
package com.veldadex.aqjd.activity;

import android.widget.ListAdapter;

import com.veldadex.aqjd.com.gridview.home.MyGridDeviceFaultInputAdapter;

/**
 * 干部检查：检查信息录入、检查信息查询、问题销号、个人量化
 */
public class Crade4AqjdActivity extends Employee4AqjdActivity {

    @Override
    protected String getMiddleTitle() {
        return "干部检查";
    }

    @Override
    protected ListAdapter getGridAdapter() {
        return new MyGridDeviceFaultInputAdapter(this);
    }
}
