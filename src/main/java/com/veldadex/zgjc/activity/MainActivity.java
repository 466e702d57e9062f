/*
 * Hosts the three-page ViewPager and keeps it in step with the bottom RadioGroup. tabIds maps page
 * positions to button ids. A checked-button change moves the pager to the matching index, and a
 * page swipe checks the matching button.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.veldadex.zgjc.adapter.FragmentAdapter;

/**
 * 主页面：首页、签到、我的三页（FragmentAdapter），底部按钮切换
 */
public class MainActivity extends FragmentActivity {
    private ViewPager vp_main;
    private RadioGroup rg_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        vp_main.setAdapter(new FragmentAdapter(getSupportFragmentManager(), 3, 0));
        // With three pages, a limit of 2 keeps both neighbours of the current page alive, so
        // switching tabs does not rebuild their fragments.
        vp_main.setOffscreenPageLimit(2);
        // The order must match the adapter's page order, because array index and page position are
        // used interchangeably.
        final int[] tabIds = {R.id.rb_home, R.id.rb_mark, R.id.rb_user_setting};
        rg_main.check(tabIds[0]);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        vp_main.setCurrentItem(i);
                    }
                }
            }
        });
        // Handles swipes. position indexes tabIds directly, so the adapter must not have more
        // pages than tabIds has entries.
        vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                rg_main.check(tabIds[position]);
            }
        });
    }
}
