/*
 * Base for exam and practice controllers. The constructor asks the subclass for the questions and
 * sizes one flag and one choice slot per question. The UI then reads and writes those slots by
 * position, saves each question's letter-to-button order, and marks the right answer using that
 * order. Right and wrong counts and exam results are written to the local database, which is
 * opened and closed on each call.
 */
package com.dorvarel.activity.controller;

import android.content.ContentValues;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.exam.db.DBHelper;
import com.exam.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 两种试题控制器共用的部分：T 为一道试题的形式，试题由子类的 queryTopics 按模式取得；
 * 记录每题的选择、选项顺序，并把答对/答错、考试成绩写回本地数据库
 */
public abstract class BaseTopicController<T> {
	/**
	 * Option letters in display order; the index of a letter is its button position in the default
	 * order.
	 */
	private static final String PRESUFFIX[] = { "A", "B", "C", "D" };

	protected Context context;
	// 0顺序练习，1随机练习，4模拟考试，5错题本，6收藏本
	private int mode;
	/**
	 * Filled once in the constructor. Every position used by the other methods indexes this list
	 * and the two arrays sized from it.
	 */
	protected List<T> topicList;
	/**
	 * One flag per question, all false at the start.
	 */
	private boolean[] selectedFlags;
	private String[] selectedChoices;
	/**
	 * Saved letter-to-button order for each question position. It holds only positions passed to
	 * setOrderMap.
	 */
	private HashMap<Integer, HashMap<String, Integer>> orderMaps = new HashMap<Integer, HashMap<String, Integer>>();
	/**
	 * One switch shared by all questions, not stored per question.
	 */
	private boolean answerShow = false;

	/**
	 * queryTopics is called here, before any subclass constructor body runs. Subclass fields are
	 * therefore still unset while the questions are loaded.
	 */
	protected BaseTopicController(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		topicList = queryTopics(mode);
		// Both arrays are sized once. Positions outside 0 to size-1 throw, and an empty list gives
		// empty arrays.
		selectedFlags = new boolean[topicList.size()];
		selectedChoices = new String[topicList.size()];
		// Choices start as empty strings rather than null, so callers can compare them without a
		// null check.
		for (int i = 0; i < selectedChoices.length; i++) {
			selectedChoices[i] = "";
		}
	}

	/**
	 * 按模式取得试题
	 */
	protected abstract List<T> queryTopics(int mode);

	public Context getContext() {
		return context;
	}

	public int getMode() {
		return mode;
	}

	public List<T> getTopicList() {
		return topicList;
	}

	// ---------------- 选项顺序 ----------------
	/**
	 * 选项字母到按钮位置的对应：判断题两项，其余四项，按A、B、C、D顺序显示
	 */
	public HashMap<String, Integer> getOrderMap(int type) {
		// Type 2 gives {A=0, B=1}. Any other type gives {A=0, B=1, C=2, D=3}.
		HashMap<String, Integer> orderMap = new HashMap<String, Integer>();
		int count = (type == 2) ? 2 : 4;
		for (int i = 0; i < count; i++) {
			orderMap.put(PRESUFFIX[i], i);
		}
		return orderMap;
	}

	public HashMap<String, Integer> getSavedOrderMap(int position) {
		// Returns null for a position whose order was never saved.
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
		// The answer is first tried as a letter. For example, "B" gives index 1 and so the second
		// button.
		Integer index = orderMap.get(answer);
		// The index must fall within the group's children, so a letter such as "C" on a two-button
		// group falls through to the text match.
		if (index != null && index < rg.getChildCount()) {
			return (RadioButton) rg.getChildAt(index);
		}
		// Fallback: compares the answer with the button text after its first "." For example,
		// "C.Yes" is compared as "Yes"; text without a "." is compared whole.
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			String text = rb.getText().toString();
			if (text.substring(text.indexOf(".") + 1).equals(answer)) {
				return rb;
			}
		}
		// Null when neither the letter nor the text matches any button.
		return null;
	}

	/**
	 * 多选题中答案包含的各个复选框
	 */
	public ArrayList<CheckBox> getCorrectComboButtons(ArrayList<CheckBox> cbs, HashMap<String, Integer> orderMap, String answer) {
		ArrayList<CheckBox> correct = new ArrayList<CheckBox>();
		// Walks the letters A to D. An answer of "AC" picks the boxes mapped from A and C, with
		// {A=0, C=2} giving the first and third boxes.
		for (int i = 0; i < PRESUFFIX.length; i++) {
			Integer index = orderMap.get(PRESUFFIX[i]);
			// A null answer, a letter missing from the map, or an index beyond the list skips that
			// letter. In the worst case the result is an empty list.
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

	public void addRightCountByCode(int code) {
		// A fresh DBManager is opened and closed on each call, so nothing stays open between
		// answers.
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
		// Besides the wrong count, this sets the question's wrong flag to 1 for the given code.
		db.updateInWrongFlag(1, code);
		db.closeDB();
	}

	/**
	 * 保存一次模拟考试成绩
	 */
	public void addTestScore(double totalScore, int rightCount, int wrongCount, int totalCount, String dateTime, String useTime) {
		// One row per exam goes into the ExamResult table. The column names must match that table.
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
