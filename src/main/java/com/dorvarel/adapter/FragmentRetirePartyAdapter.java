/*
 * Feeds fragments to a view pager: in mode 0, position 0 gives a new
 * HomePageFragmentCommonGridRetireParty, and positions 1 to 3 give MyRailwayInforFragment,
 * MyPartyCallFragment and PersonalPartyFragment. Each call creates a new instance, and getCount
 * reports the TAB_COUNT passed to the constructor.
 */
package com.dorvarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvarel.fragment.HomePageFragmentCommonGridRetireParty;
import com.dorvarel.fragment.MyPartyCallFragment;
import com.dorvarel.fragment.MyRailwayInforFragment;
import com.dorvarel.fragment.MyWisdomPartyFragment;
import com.dorvarel.fragment.PersonalPartyFragment;

public class FragmentRetirePartyAdapter extends FragmentPagerAdapter {
    /**
     * Sets how many pages the pager asks for; getItem only covers positions 0 to 3, so a value of
     * 6 leaves positions 4 and 5 returning null.
     */
    int TAB_COUNT;
    MyWisdomPartyFragment myWisdomPartyFragment;
    MyRailwayInforFragment myRailwayInforFragment;
    MyPartyCallFragment myMyPartyCallFragment;
    PersonalPartyFragment personalPartyFragment;
    /**
     * Keeps a reference to the fragment most recently created for position 0.
     */
    HomePageFragmentCommonGridRetireParty homePageFragmentGridViewRetireParty;
    int mode;

    public FragmentRetirePartyAdapter(FragmentManager fm, int TAB_COUNT, int mode) {
        super(fm);
        this.TAB_COUNT = TAB_COUNT;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        // A mode-0 position with no matching case falls through into case 1 and breaks out, and
        // every non-zero mode skips the inner switch, so both paths reach the return of null.
        switch (mode) {
            case 0:
                switch (position) {
                    case 0:
                        homePageFragmentGridViewRetireParty = new HomePageFragmentCommonGridRetireParty();
                        return homePageFragmentGridViewRetireParty;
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
