/*
 * Provides pager pages: in mode 0, position 0 is a new HomePageFragmentCommonGridYouth, followed
 * by MyRailwayInforFragment, MyPartyCallFragment and PersonalPartyFragment at positions 1 to 3.
 * Fragments are created anew on each getItem call, and the page total is the TAB_COUNT the caller
 * supplies.
 */
package com.dorvarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvarel.fragment.HomePageFragmentCommonGridYouth;
import com.dorvarel.fragment.MyPartyCallFragment;
import com.dorvarel.fragment.MyRailwayInforFragment;
import com.dorvarel.fragment.MyWisdomPartyFragment;
import com.dorvarel.fragment.PersonalPartyFragment;

public class FragmentYouthAdapter extends FragmentPagerAdapter {
    /**
     * Returned unchanged by getCount; with a value above 4, the extra positions reach the null
     * return in getItem.
     */
    int TAB_COUNT;
    MyWisdomPartyFragment myWisdomPartyFragment;
    MyRailwayInforFragment myRailwayInforFragment;
    MyPartyCallFragment myMyPartyCallFragment;
    PersonalPartyFragment personalPartyFragment;
    /**
     * Replaced by a new instance each time position 0 is requested.
     */
    HomePageFragmentCommonGridYouth homePageFragmentGridViewYouth;
    int mode;

    public FragmentYouthAdapter(FragmentManager fm, int TAB_COUNT, int mode) {
        super(fm);
        this.TAB_COUNT = TAB_COUNT;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // Mode 0 is the only mode with pages; other modes, and mode-0 positions outside 0 to 3
        // that fall through into case 1, return null.
        switch (mode) {
            case 0:
                switch (position) {
                    case 0:
                        homePageFragmentGridViewYouth = new HomePageFragmentCommonGridYouth();
                        return homePageFragmentGridViewYouth;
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
