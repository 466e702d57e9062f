package com.veldadex.aqjd.activity;

/**
 * 个人奖惩（“我的”页面进入，与主程序进入的 PersonalBounsPenalty4ZhctActivity 同一页面）
 */
public class PersonalBounsPenalty4AqjdActivity extends PersonalBounsPenalty4ZhctActivity {
}
