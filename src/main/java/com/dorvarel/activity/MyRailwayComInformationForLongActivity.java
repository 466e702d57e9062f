package com.dorvarel.activity;

/**
 * 长篇信息（如体检简介）：按 moduleName 查询并显示信息内容
 */
public class MyRailwayComInformationForLongActivity extends MyRailwayComInformationMoreActivity {
}
