/*
 * Controller for job-based practice and mock exams. Its questions are the shared downloaded list
 * in SystemConstant.listMessage. It builds the pager adapter that creates one TopicFragment per
 * question and reads question codes and collected flags from the local database. Because
 * TopicFragment gets the controller and callbacks through static setters, getPagerAdapter must be
 * called before any page is created.
 */
package com.dorvarel.activity.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvarel.activity.simulation.TopicFragment;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.employee.element.TopicBank;
import com.exam.db.DBManager;
import com.widget.util.SystemConstant;

import java.util.List;

/**
 * 试题控制器（按岗位练习/模拟考试）：试题为下载的 TopicBank 列表，
 * 记录每题的选择、选项顺序，并把答对/答错、收藏、错题、考试成绩写回本地数据库
 */
public class TopicController extends BaseTopicController<TopicBank> {
	private int subClass;

	public TopicController(Context context, int mode, int subClass) {
		// super runs queryTopics before subClass is assigned.
		super(context, mode);
		this.subClass = subClass;
	}

	/**
	 * 试题即 TopicActivity 刚下载并存入 SystemConstant.listMessage 的题目（交卷时按同一下标评分）
	 */
	@Override
	protected List<TopicBank> queryTopics(int mode) {
		// Returns the shared list itself, not a copy, so topicList and SystemConstant.listMessage
		// are the same object and grading by index matches.
		return SystemConstant.listMessage;
	}

	public FragmentPagerAdapter getPagerAdapter(FragmentManager fm, TopicFragmentCallBacks callBacks) {
		// The controller and callbacks are set statically, because each TopicFragment is built
		// with only its position.
		TopicFragment.setController(this);
		TopicFragment.setCallBack(callBacks);
		return new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int position) {
				return new TopicFragment(position);
			}

			@Override
			public int getCount() {
				// One page per question. The count is read live from topicList each time.
				return topicList.size();
			}
		};
	}

	// ---------------- 题库记录 ----------------
	/**
	 * 第index题（从1起）的试题编号
	 */
	public int getDaoId(int index) {
		// index counts from 1. For example, index 1 reads element 0 and index 0 throws.
		return topicList.get(index - 1).getCode();
	}

	public int getCollectedFlag(int daoId) {
		// Opens and closes a DBManager on each call to read the collected flag for the given code.
		DBManager db = new DBManager(context);
		int flag = db.queryTopicBanksCollectFlag(daoId);
		db.closeDB();
		return flag;
	}
}
