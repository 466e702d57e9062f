/*
 * Gives a view pager its pages: in mode 0, positions 0 to 3 return new
 * HomePageFragmentCommonGridRetire, MyRailwayInforFragment, MyPartyCallFragment and
 * PersonalPartyFragment instances. The number of pages is whatever TAB_COUNT the caller passes in,
 * and getItem builds a fresh fragment every time it is called.
 */
package com.dorvarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvarel.fragment.HomePageFragmentCommonGridRetire;
import com.dorvarel.fragment.MyPartyCallFragment;
import com.dorvarel.fragment.MyRailwayInforFragment;
import com.dorvarel.fragment.MyWisdomPartyFragment;
import com.dorvarel.fragment.PersonalPartyFragment;

public class FragmentRetireAdapter extends FragmentPagerAdapter {
    /**
     * Page count reported to the pager; positions of 4 or more have no case in getItem and yield
     * null.
     */
    int TAB_COUNT;
    MyWisdomPartyFragment myWisdomPartyFragment;
    PersonalPartyFragment personalPartyFragment;
    MyRailwayInforFragment myRailwayInforFragment;
    MyPartyCallFragment myMyPartyCallFragment;
    /**
     * Overwritten with the newly created fragment on each getItem call for position 0.
     */
    HomePageFragmentCommonGridRetire homePageFragmentGridViewRetire;
    int mode;

    public FragmentRetireAdapter(FragmentManager fm, int TAB_COUNT, int mode) {
        super(fm);
        this.TAB_COUNT = TAB_COUNT;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // Only mode 0 has pages. Mode 1, any other mode, and a mode-0 position past 3 (falling
        // through into case 1) all end at the return of null.
        switch (mode) {
            case 0:
                switch (position) {
                    case 0:
                        homePageFragmentGridViewRetire = new HomePageFragmentCommonGridRetire();
                        return homePageFragmentGridViewRetire;
                    case 1:
                        myRailwayInforFragment = new MyRailwayInforFragment();
                        return myRailwayInforFragment;
                    case 2:
                        myMyPartyCallFragment = new MyPartyCallFragment();
                        return myMyPartyCallFragment;
                    case 3:
                        personalPartyFragment = new PersonalPartyFragment();
                        return personalPartyFragment;
                }
            case 1:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

}
