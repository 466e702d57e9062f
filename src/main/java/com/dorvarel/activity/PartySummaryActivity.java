package com.dorvarel.activity;

/**
 * 三会一课“会议信息”：已召开会议及本人参会情况（同会议查询）
 */
public class PartySummaryActivity extends PersonalPartyNoticeQueryActivity {
}
