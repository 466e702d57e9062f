package com.cysanex.exam2.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cysanex.exam2.TopicFragment;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.exam.db.DBHelper;
import com.exam.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试题控制器：按模式从本地题库 QuestionBank 读取试题（每题一个以列名为键的 Map），
 * 记录每题的选择、选项顺序，并把答对/答错、收藏、错题、考试成绩写回本地数据库
 */
public class TopicController {
	private static final String PRESUFFIX[] = { "A", "B", "C", "D" };

	private Context context;
	// 0顺序练习，1随机练习，4模拟考试，5错题本，6收藏本
	private int mode;
	private List<Map<String, Object>> topicList;
	private boolean[] selectedFlags;
	private String[] selectedChoices;
	private HashMap<Integer, HashMap<String, Integer>> orderMaps = new HashMap<Integer, HashMap<String, Integer>>();
	private boolean answerShow = false;

	public TopicController(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		topicList = queryTopics(mode);
		selectedFlags = new boolean[topicList.size()];
		selectedChoices = new String[topicList.size()];
		for (int i = 0; i < selectedChoices.length; i++) {
			selectedChoices[i] = "";
		}
	}

	/**
	 * 按模式读取题库
	 */
	private List<Map<String, Object>> queryTopics(int mode) {
		String condition;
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

	public Context getContext() {
		return context;
	}

	public int getMode() {
		return mode;
	}

	public List<Map<String, Object>> getTopicList() {
		return topicList;
	}

	public FragmentPagerAdapter getPagerAdapter(FragmentManager fm, TopicFragmentCallBacks callBacks) {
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

	// ---------------- 选项顺序 ----------------
	/**
	 * 选项字母到按钮位置的对应：判断题两项，其余四项，按A、B、C、D顺序显示
	 */
	public HashMap<String, Integer> getOrderMap(int type) {
		HashMap<String, Integer> orderMap = new HashMap<String, Integer>();
		int count = (type == 2) ? 2 : 4;
		for (int i = 0; i < count; i++) {
			orderMap.put(PRESUFFIX[i], i);
		}
		return orderMap;
	}

	public HashMap<String, Integer> getSavedOrderMap(int position) {
		return orderMaps.get(position);
	}

	public void setOrderMap(int position, HashMap<String, Integer> orderMap) {
		orderMaps.put(position, orderMap);
	}

	// ---------------- 答题状态 ----------------
	public boolean isAnswerShow() {
		return answerShow;
	}

	public void setAnswerShow(boolean answerShow) {
		this.answerShow = answerShow;
	}

	public boolean getSelectedFlag(int position) {
		return selectedFlags[position];
	}

	public void setSelectedFlag(int position, boolean flag) {
		selectedFlags[position] = flag;
	}

	public boolean[] getSelectedFlags() {
		return selectedFlags;
	}

	public String getSelecetedChoice(int position) {
		return selectedChoices[position];
	}

	public void setSelecetedChoice(int position, String choice) {
		selectedChoices[position] = choice;
	}

	// ---------------- 正确答案与按钮 ----------------
	/**
	 * 正确答案对应的单选按钮；答案可以是选项字母，也可以是选项内容
	 */
	public RadioButton getCorrectRadioButton(RadioGroup rg, HashMap<String, Integer> orderMap, String answer) {
		Integer index = orderMap.get(answer);
		if (index != null && index < rg.getChildCount()) {
			return (RadioButton) rg.getChildAt(index);
		}
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			String text = rb.getText().toString();
			if (text.substring(text.indexOf(".") + 1).equals(answer)) {
				return rb;
			}
		}
		return null;
	}

	/**
	 * 多选题中答案包含的各个复选框
	 */
	public ArrayList<CheckBox> getCorrectComboButtons(ArrayList<CheckBox> cbs, HashMap<String, Integer> orderMap, String answer) {
		ArrayList<CheckBox> correct = new ArrayList<CheckBox>();
		for (int i = 0; i < PRESUFFIX.length; i++) {
			Integer index = orderMap.get(PRESUFFIX[i]);
			if (answer != null && answer.contains(PRESUFFIX[i]) && index != null && index < cbs.size()) {
				correct.add(cbs.get(index));
			}
		}
		return correct;
	}

	public void setRadioButtonState(RadioGroup rg, boolean enabled) {
		for (int i = 0; i < rg.getChildCount(); i++) {
			rg.getChildAt(i).setEnabled(enabled);
		}
	}

	public void setComboButtonState(ArrayList<CheckBox> cbs, boolean enabled) {
		for (int i = 0; i < cbs.size(); i++) {
			cbs.get(i).setEnabled(enabled);
		}
	}

	public void setCheckBoxState(CompoundButton cb, boolean enabled) {
		cb.setEnabled(enabled);
	}

	// ---------------- 题库记录 ----------------
	/**
	 * 第index题（从1起）的试题编号
	 */
	public int getDaoId(int index) {
		return Integer.parseInt(topicList.get(index - 1).get("code").toString());
	}

	public void addRightCount(int daoId) {
		addRightCountByCode(daoId);
	}

	public void addRightCountByCode(int code) {
		DBManager db = new DBManager(context);
		db.updateTopicBanksRightTime(code);
		db.closeDB();
	}

	/**
	 * 答错次数加一，并把该题加入错题本
	 */
	public void addWrongCountByCode(int code) {
		DBManager db = new DBManager(context);
		db.updateTopicBanksWrongTime(code);
		db.updateInWrongFlag(1, code);
		db.closeDB();
	}

	/**
	 * 保存一次模拟考试成绩
	 */
	public void addTestScore(double totalScore, int rightCount, int wrongCount, int totalCount, String dateTime, String useTime) {
		ContentValues cv = new ContentValues();
		cv.put("totalScore", totalScore);
		cv.put("rightCount", rightCount);
		cv.put("wrongCount", wrongCount);
		cv.put("totalCount", totalCount);
		cv.put("dateTime", dateTime);
		cv.put("useTime", useTime);
		DBHelper helper = new DBHelper(context);
		helper.getWritableDatabase().insert("ExamResult", null, cv);
		helper.close();
	}
}
