/*
 * Supplies pages to a support-library pager. With type 0, positions 0 to 3 each build a new
 * fragment, and the page count is whatever count the constructor received. FragmentPagerAdapter
 * keeps created fragments in its FragmentManager and calls getItem only for a position that has
 * none yet.
 */
package com.dorvarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvarel.fragment.HomePageFragmentCommonGridMore;
import com.dorvarel.fragment.MyEmployeeCommuFragment;
import com.dorvarel.fragment.MyWisdomFragment;
import com.dorvarel.fragment.PersonalFragment;

public class FragmentAdapter extends FragmentPagerAdapter {
	int TAB_COUNT;
	HomePageFragmentCommonGridMore homePageFragmentGridViewMore;
	MyEmployeeCommuFragment myEmployeeCommuFragment;//工会功能
	PersonalFragment personalFragment;// 个人中心
	MyWisdomFragment myWisdomFragment;//智能传感
	/**
	 * Selects the page set. Only 0 yields fragments, and any other value makes getItem return null
	 * for every position.
	 */
	int type;
	public FragmentAdapter(FragmentManager fm, int TabCount,int fragmenType) {
		super(fm);
		this.TAB_COUNT = TabCount;
		type=fragmenType;
	}
	@Override
	public Fragment getItem(int position) {
		switch (type) {
		case 0:
			switch (position) {
			case 0:
				// Each call creates a new instance and overwrites the field, so the field holds
				// only the latest one.
				homePageFragmentGridViewMore = new HomePageFragmentCommonGridMore();
				return homePageFragmentGridViewMore;
			case 1:
				myEmployeeCommuFragment = new MyEmployeeCommuFragment();
				return myEmployeeCommuFragment;
			case 2:
				myWisdomFragment = new MyWisdomFragment();
				return myWisdomFragment;
			case 3:
				personalFragment = new PersonalFragment();
				return personalFragment;
			default:
				return null;
			}

		default:
			break;
		}
		return null;
	}
	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
