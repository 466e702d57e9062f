package com.dorvarel.fragment;

/**
 * 首页“智慧课堂”标签页
 */
public class MyWisdomFragment extends MyWisdomClassroomFragment {
}
