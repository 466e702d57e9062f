package com.dorvarel.activity;

/**
 * 个人中心（更多功能宫格入口）：即个人档案、健康、保障宫格页
 */
public class PersonalInformationActivity extends MyPersonalRecordActivity {
}
