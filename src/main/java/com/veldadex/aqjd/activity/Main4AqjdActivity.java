/*
 * Three-tab home screen that fills the static pagerList, shows the pages in a ViewPager and keeps
 * the bottom RadioGroup in step with it. The pagerList index, the tabIds entry and the pager
 * position share the same order, 0 to 2. Choosing a tab moves the pager, and swiping the pager
 * checks the matching tab.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.veldadex.aqjd.adapter.Fragment4AqjdAdapter;
import com.veldadex.aqjd.pagers.BasePager4Aqjd;
import com.veldadex.aqjd.pagers.HomePager4Aqjd;
import com.veldadex.aqjd.pagers.MarkPager4Aqjd;
import com.veldadex.aqjd.pagers.UserSettingPager4Aqjd;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：首页、签到、我的
 */
public class Main4AqjdActivity extends FragmentActivity {

    /**
     * 各页面，MyMainFrameLayout4AqjdFragment 按位置取用
     */
    public static List<BasePager4Aqjd> pagerList = new ArrayList<BasePager4Aqjd>();

    private ViewPager vp_main;
    private RadioGroup rg_main;
    /**
     * The order must match the pages added to pagerList: home, mark, then user.
     */
    private int[] tabIds = {R.id.rb_home, R.id.rb_mark, R.id.rb_user};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_aqjd);
        // The list is static and outlives this activity, so without clearing it a recreated
        // activity would add a second set of pages.
        pagerList.clear();
        pagerList.add(new HomePager4Aqjd(this, this));
        pagerList.add(new MarkPager4Aqjd(this, this));
        pagerList.add(new UserSettingPager4Aqjd(this, this));

        vp_main = (ViewPager) findViewById(R.id.vp_main);
        // A limit of 3 with three pages keeps every page alive while any one of them is shown.
        vp_main.setOffscreenPageLimit(tabIds.length);
        // The page count is taken from tabIds, so the pager and the tabs always have the same
        // length.
        vp_main.setAdapter(new Fragment4AqjdAdapter(getSupportFragmentManager(), tabIds.length, 0));
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the position of the checked button; an id that is not in tabIds leaves the
                // page unchanged.
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        vp_main.setCurrentItem(i);
                    }
                }
            }
        });
        vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This check triggers onCheckedChanged, which calls setCurrentItem for the page
                // already shown, so the two listeners settle after one round trip.
                rg_main.check(tabIds[position]);
            }
        });
    }
}
