package com.cysanex.exam2.adapter;

/**
 * 试题页面回调：跳转到指定题目
 */
public interface TopicFragmentCallBacks {
	void snapToScreen(int position);
}
