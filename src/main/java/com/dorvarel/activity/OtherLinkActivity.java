package com.dorvarel.activity;

/**
 * 新闻详情中的外部链接：用通用网页界面打开 intent 的 path
 */
public class OtherLinkActivity extends QuestionnaireActivity {
}
