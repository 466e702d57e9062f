package com.dorvarel.fragment;

/**
 * 党员首页的“智慧课堂”标签页
 */
public class MyWisdomPartyFragment extends MyWisdomClassroomFragment {
}
