package com.dorvarel.fragment;

/**
 * 职工首页的“新闻资讯”标签页
 */
public class MyEmployeeCommuFragment extends MyRailwayInforFragment {
}
