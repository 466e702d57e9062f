/*
 * Gives a pager one page for each fragment in the supplied list, in list order.
 */
package com.veldadex.zgjc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 选项卡页面适配器：按给定的Fragment列表逐页显示
 */
public class GuaranteeFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The list is stored as given, so the caller and this adapter share one instance.
     */
    private ArrayList<Fragment> fragmentArrayList;

    public GuaranteeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
        super(fm);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within 0 to size minus one, or ArrayList.get throws.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }
}
