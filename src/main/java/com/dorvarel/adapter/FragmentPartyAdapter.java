/*
 * Supplies fragments to a view pager: in mode 0, positions 0 to 3 map to
 * HomePageFragmentCommonGridParty, MyRailwayInforFragment, MyPartyCallFragment and
 * PersonalPartyFragment. A new instance is created on each request, and the page count comes from
 * the constructor's TAB_COUNT.
 */
package com.dorvarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvarel.fragment.HomePageFragmentCommonGridParty;
import com.dorvarel.fragment.MyPartyCallFragment;
import com.dorvarel.fragment.MyRailwayInforFragment;
import com.dorvarel.fragment.PersonalPartyFragment;

public class FragmentPartyAdapter extends FragmentPagerAdapter {
    /**
     * Returned as-is by getCount, but only positions 0 to 3 produce a fragment, so a count of 5
     * would ask getItem for position 4 and get null.
     */
    int TAB_COUNT;
    /**
     * Holds the instance last built by getItem for its position.
     */
    PersonalPartyFragment personalPartyFragment;
    MyRailwayInforFragment myRailwayInforFragment;
    MyPartyCallFragment myMyPartyCallFragment;
    HomePageFragmentCommonGridParty homePageFragmentGridViewMore;
    int mode;

    public FragmentPartyAdapter(FragmentManager fm, int TAB_COUNT, int mode) {
        super(fm);
        this.TAB_COUNT = TAB_COUNT;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // Any mode other than 0, and in mode 0 any position outside 0 to 3 (which falls through
        // into case 1), reaches the final return of null.
        switch (mode) {
            case 0:
                switch (position) {
                    case 0:
                        homePageFragmentGridViewMore = new HomePageFragmentCommonGridParty();
                        return homePageFragmentGridViewMore;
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
