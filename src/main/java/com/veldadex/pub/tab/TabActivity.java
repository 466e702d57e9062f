/*
 * Keeps a ViewPager and a RadioGroup in step. Four fragments back the pager, checking a radio
 * button moves the pager to that page, and swiping to a page checks its button. Both directions
 * rely on tabIds listing the button ids in the same order as the fragments in the list.
 */
package com.veldadex.pub.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.obrotia.poiandroid.R;
import com.veldadex.pub.tab.fragment.AdviceFragement;
import com.veldadex.pub.tab.fragment.CivilanPlantformFragment;
import com.veldadex.pub.tab.fragment.LifeStyleFragment;
import com.veldadex.pub.tab.fragment.SurveyFragment;
import com.veldadex.zgjc.adapter.GuaranteeFragmentAdapter;

import java.util.ArrayList;

/**
 * 职工服务：职工建议、民生平台、生活方式、问卷调查四个选项卡
 */
public class TabActivity extends FragmentActivity {
    private ViewPager vp_pub;
    private RadioGroup rg_pub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_tab);
        findViewById(R.id.iv_pub_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(new AdviceFragement());
        fragmentArrayList.add(new CivilanPlantformFragment());
        fragmentArrayList.add(new LifeStyleFragment());
        fragmentArrayList.add(new SurveyFragment());
        vp_pub = (ViewPager) findViewById(R.id.vp_pub);
        rg_pub = (RadioGroup) findViewById(R.id.rg_pub);
        vp_pub.setAdapter(new GuaranteeFragmentAdapter(getSupportFragmentManager(), fragmentArrayList));
        // With four pages, a limit of 3 keeps every other page alive. All four fragments stay in
        // memory once created and are not rebuilt on swipe.
        vp_pub.setOffscreenPageLimit(3);
        final int[] tabIds = {R.id.rb_pub_advice, R.id.rb_pub_civilian, R.id.rb_pub_life, R.id.rb_pub_survey};
        // The first button is checked before any listener is attached, so this does not move the
        // pager, which already starts on page 0.
        rg_pub.check(tabIds[0]);
        rg_pub.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        // This call fires onPageSelected, which checks the same button again.
                        // RadioGroup ignores a check of the id that is already checked, so the two
                        // listeners do not loop.
                        vp_pub.setCurrentItem(i);
                    }
                }
            }
        });
        vp_pub.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                rg_pub.check(tabIds[position]);
            }
        });
    }
}
