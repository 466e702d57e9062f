/*
 * Same menu as its parent, opening the *4Zhct pages instead.
 */
package com.veldadex.aqjd.activity;

/**
 * 主程序“个人分工”进入的菜单，打开 *4Zhct 页面
 */
public class PersonalDivision4ZhctActivity extends PersonalDivision4AqjdActivity {
    public PersonalDivision4ZhctActivity() {
        // Set in the constructor, which finishes before onCreate, so every tap uses this array;
        // the labels stay the same, so the order must still match them.
        targetArray = new Class<?>[]{PersonDuty4ZhctActivity.class, PersonBaseQuantization4ZhctActivity.class,
                PersonalWorkingIdexDetail4ZhctActivity.class, com.veldadex.zgjc.activity.CheckProgramsActivity.class,
                Guarantee4ZhctActivity.class};
    }
}
