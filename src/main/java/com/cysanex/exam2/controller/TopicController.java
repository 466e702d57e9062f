/*
 * Supplies BaseTopicController with the per-mode query and the pager adapter. queryTopics builds a
 * QuestionBank query for the mode and turns each row into a map keyed by column name, integers as
 * Integer and every other type as String. The inherited topicList holds these maps in query order;
 * the adapter, getDaoId and TopicActivity all index it.
 */
package com.cysanex.exam2.controller;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cysanex.exam2.TopicFragment;
import com.dorvarel.activity.controller.BaseTopicController;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.exam.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试题控制器：按模式从本地题库 QuestionBank 读取试题（每题一个以列名为键的 Map），
 * 记录每题的选择、选项顺序，并把答对/答错、收藏、错题、考试成绩写回本地数据库
 */
public class TopicController extends BaseTopicController<Map<String, Object>> {
	public TopicController(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * 按模式读取题库
	 */
	@Override
	protected List<Map<String, Object>> queryTopics(int mode) {
		String condition;
		// Mode 1 shuffles the whole bank, mode 4 takes 100 random questions, 5 and 6 filter by the
		// wrong and collected flags, and any other mode keeps _id order.
		switch (mode) {
		case 1:
			condition = " order by random()";
			break;
		case 4:
			condition = " order by random() limit 100";
			break;
		case 5:
			condition = " where inWrongFlag = 1 order by _id";
			break;
		case 6:
			condition = " where collectedFlag = 1 order by _id";
			break;
		default:
			condition = " order by _id";
			break;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		DBManager db = new DBManager(context);
		Cursor cursor = db.queryTheCursor("QuestionBank" + condition);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Non-integer columns, including decimals and nulls, go through getString, which
				// is why callers parse values via their text.
				if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
					map.put(cursor.getColumnName(i), cursor.getInt(i));
				} else {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
			list.add(map);
		}
		cursor.close();
		db.closeDB();
		return list;
	}

	public FragmentPagerAdapter getPagerAdapter(FragmentManager fm, TopicFragmentCallBacks callBacks) {
		// The controller and callbacks are set statically on TopicFragment, so fragments use
		// whatever was registered by the latest adapter.
		TopicFragment.setController(this);
		TopicFragment.setCallBack(callBacks);
		return new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int position) {
				return new TopicFragment(position);
			}

			@Override
			public int getCount() {
				return topicList.size();
			}
		};
	}

	// ---------------- 题库记录 ----------------
	/**
	 * 第index题（从1起）的试题编号
	 */
	public int getDaoId(int index) {
		// index 1 reads topicList[0]; code may be an Integer or a String, so it is parsed from its
		// text.
		return Integer.parseInt(topicList.get(index - 1).get("code").toString());
	}

	/**
	 * Delegates to the inherited addRightCountByCode.
	 */
	public void addRightCount(int daoId) {
		addRightCountByCode(daoId);
	}
}
