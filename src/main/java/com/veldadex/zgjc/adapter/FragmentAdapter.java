/*
 * Supplies pager pages from a fixed table selected by pageType. The page count comes from the
 * constructor, and getItem builds a fresh fragment for each position. Only pageType 0 yields
 * fragments: Home, Mark and UserSetting at positions 0, 1 and 2. Any other pageType or position
 * gets null.
 */
package com.veldadex.zgjc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldadex.zgjc.fragement.HomeFragment;
import com.veldadex.zgjc.fragement.MarkFragment;
import com.veldadex.zgjc.fragement.UserSettingFragment;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Returned as is by getCount; with pageType 0, a value above 3 makes the pager ask for
     * positions that return null.
     */
    int TAB_COUNT ;
    int pageType;
    public FragmentAdapter(FragmentManager fm , int tatolCount , int pageType) {
        super(fm);
        this.TAB_COUNT = tatolCount  ;
        this.pageType = pageType ;
    }


    /**
     * Each holds the last instance getItem created for its position, replaced on every call.
     */
    HomeFragment homeFragment;
    MarkFragment markFragment;
    UserSettingFragment userSettingFragment;
    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position 0,1,2
     */
    @Override
    public Fragment getItem(int position) {
        switch(pageType){
            case 0:
                switch (position) {
                    case 0:
                    	homeFragment = new HomeFragment();
                        return homeFragment;
                    case 1:
                    	markFragment = new MarkFragment();
                        return markFragment;
                    case 2:
                    	userSettingFragment = new UserSettingFragment();
                        return userSettingFragment;
                    default:
                        return null;

                }
            // Non-zero page types fall through to the final return null.
            default:
                break;
        }


        return null;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
