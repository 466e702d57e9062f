package com.dorvarel.activity;

/**
 * 党课课堂：即移动课堂宫格页（党课、成绩查询、培训、模拟考试、制度、教材、技规）
 */
public class MyPartyClassroomActivity extends MyPartyMobileClassGActivity {
}
