/*
 * Supplies tab pages to a ViewPager through FragmentPagerAdapter. For pageType 0, positions 0, 1
 * and 2 yield new home, mark and user-setting fragments; any other pageType or position yields
 * null.
 */
package com.veldadex.aqjd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldadex.aqjd.fragement.Home4AqjdFragment;
import com.veldadex.aqjd.fragement.Mark4AqjdFragment;
import com.veldadex.aqjd.fragement.UserSetting4AqjdFragment;

public class Fragment4AqjdAdapter  extends FragmentPagerAdapter { 

    /**
     * Page count as given to the constructor; getCount returns it unchanged.
     */
    int TAB_COUNT;
    int pageType;//种类 
    /**
     * Each holds the fragment built most recently for its position; FragmentPagerAdapter calls
     * getItem only when it has no fragment for that position yet.
     */
    Home4AqjdFragment homeFragment;
    Mark4AqjdFragment markFragment;
    UserSetting4AqjdFragment userSettingFragment;
    

    public Fragment4AqjdAdapter(FragmentManager fm,int num,int pageType) {   
        super(fm); 
        TAB_COUNT=num;
        this.pageType=pageType;
    }   

	@Override   
    public Fragment getItem(int id) {  
		switch(pageType){
		case 0:
			switch(id){
			case 0:
				homeFragment=new Home4AqjdFragment();
				return homeFragment;
			case 1:
				markFragment=new Mark4AqjdFragment();
				return markFragment;
			case 2:
				userSettingFragment=new UserSetting4AqjdFragment();
				return userSettingFragment;
				
			}
			// Leaves the outer switch for positions above 2, ending at return null.
			break;
		}
		return null;
        
    }   

   @Override   
    public int getCount() {   
        return TAB_COUNT;   
    }   
}
