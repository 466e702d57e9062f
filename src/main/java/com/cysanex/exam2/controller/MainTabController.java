/*
 * Read-only queries over the local QuestionBank and ExamResult tables for the exam home screens.
 * Each public method opens its own DBManager, reads through queryTheCursor, then closes cursor and
 * database before returning, so no connection is held between calls.
 */
package com.cysanex.exam2.controller;

import android.content.Context;
import android.database.Cursor;

import com.exam.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试首页各入口所用的本地题库查询：错题本、收藏本是否有题，统计数据，考试成绩记录
 */
public class MainTabController {
	private Context context;

	public MainTabController(Context context) {
		this.context = context;
	}

	/**
	 * 错题本中是否有题
	 */
	public boolean checkWrongDataExist() {
		// The where clause travels inside the string passed as the table to count.
		return count("QuestionBank where inWrongFlag = 1") > 0;
	}

	/**
	 * 收藏本中是否有题
	 */
	public boolean checkCollectedDataExist() {
		return count("QuestionBank where collectedFlag = 1") > 0;
	}

	/**
	 * 题库统计：题目总数、已做题数、答对次数、答错次数、错题数、收藏数
	 */
	public Map<String, Integer> getStatistics() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("total", count("QuestionBank"));
		map.put("done", count("QuestionBank where rightTime > 0 or wrongTime > 0"));
		map.put("wrong", count("QuestionBank where inWrongFlag = 1"));
		map.put("collected", count("QuestionBank where collectedFlag = 1"));
		DBManager db = new DBManager(context);
		// An aggregate query without group by yields one row, so moveToFirst succeeds even for an
		// empty question bank.
		Cursor cursor = db.queryTheCursor("(select sum(rightTime) as rightSum, sum(wrongTime) as wrongSum from QuestionBank)");
		if (cursor.moveToFirst()) {
			map.put("rightTime", cursor.getInt(0));
			map.put("wrongTime", cursor.getInt(1));
		}
		cursor.close();
		db.closeDB();
		return map;
	}

	/**
	 * 模拟考试成绩记录，最新的在前；id为0时查询全部，否则只查该条
	 */
	public List<Map<String, Object>> getExamResults(int id) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		DBManager db = new DBManager(context);
		// All rows are read newest first and filtered here: id 0 skips nothing, so index 0 is the
		// latest result; with id 7 only row 7 is kept, or the list is empty.
		Cursor cursor = db.queryTheCursor("ExamResult order by _id desc");
		while (cursor.moveToNext()) {
			if (id != 0 && cursor.getInt(cursor.getColumnIndex("_id")) != id)
				continue;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			map.put("totalScore", cursor.getDouble(cursor.getColumnIndex("totalScore")));
			map.put("dateTime", cursor.getString(cursor.getColumnIndex("dateTime")));
			map.put("useTime", cursor.getString(cursor.getColumnIndex("useTime")));
			map.put("totalCount", cursor.getInt(cursor.getColumnIndex("totalCount")));
			map.put("rightCount", cursor.getInt(cursor.getColumnIndex("rightCount")));
			map.put("wrongCount", cursor.getInt(cursor.getColumnIndex("wrongCount")));
			list.add(map);
		}
		cursor.close();
		db.closeDB();
		return list;
	}

	/**
	 * Counts rows by running the query and reading the cursor's row count.
	 */
	private int count(String table) {
		DBManager db = new DBManager(context);
		Cursor cursor = db.queryTheCursor(table);
		int count = cursor.getCount();
		cursor.close();
		db.closeDB();
		return count;
	}
}
