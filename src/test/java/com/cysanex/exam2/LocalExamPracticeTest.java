/*
 * Robolectric tests of TopicActivity opened with different "mode" extras, plus the record, details
 * and statistics screens reached from an exam. Before each test, three topics (single choice,
 * judgment, multiple choice) are inserted through DBManager. Assertions then read the QuestionBank
 * and ExamResult tables directly with raw SQL. The helpers turn the pager, find the page's
 * fragment by tag and click options by index.
 */
package com.cysanex.exam2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.employee.element.TopicBank;
import com.exam.db.DBHelper;
import com.exam.db.DBManager;
import com.obrotia.poiandroid.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 本地题库练习、错题本、收藏、模拟考试 */
@RunWith(RobolectricTestRunner.class)
public class LocalExamPracticeTest {

	/**
	 * All topics share the same four options; code is the key the SQL checks use.
	 */
	private static TopicBank topic(int code, String type, String content, String answer, double score) {
		TopicBank tb = new TopicBank();
		tb.code = code;
		tb.type = type;
		tb.content = content;
		tb.A = "北京";
		tb.B = "上海";
		tb.C = "成都";
		tb.D = "重庆";
		tb.answer = answer;
		tb.pic = "0";
		tb.score = score;
		return tb;
	}

	@Before
	public void fillBank() {
		ArrayList<TopicBank> list = new ArrayList<TopicBank>();
		// Answers are C, B and CD, worth 2, 1 and 3, so getting the single and the multiple choice
		// right scores 2 + 3 = 5.
		list.add(topic(101, "单选题", "四川省会是？", "C", 2));
		list.add(topic(102, "判断题", "成都是直辖市。", "B", 1));
		list.add(topic(103, "多选题", "西南的城市有？", "CD", 3));
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.insertTopicBanks(list);
		db.closeDB();
	}

	/**
	 * Reads column 0 of the first row through a fresh database handle, closed before returning.
	 */
	private static int queryInt(String sql) {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		db.close();
		return v;
	}

	/**
	 * Idling the main looper lets the pager attach its page fragments before tests look them up.
	 */
	private static TopicActivity open(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
		intent.putExtra("mode", mode);
		TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View page(TopicActivity activity, int position) {
		// Uses the tag FragmentPagerAdapter gives its pages, so the page at position must already
		// be attached.
		Fragment f = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.topic_pager + ":" + position);
		return f.getView();
	}

	/**
	 * Depth-first with the root first, so get(0) is the first match in layout order, the question
	 * text for TextViews.
	 */
	private static <T extends View> ArrayList<T> find(View root, Class<T> type, ArrayList<T> out) {
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				find(((ViewGroup) root).getChildAt(i), type, out);
		return out;
	}

	/**
	 * Turns to position without animation. Each option index clicks a radio button when the page
	 * has any, otherwise a checkbox; with no options it only turns the page. Example: pick(a, 0,
	 * 0) clicks the first radio button on page 0.
	 */
	private static void pick(TopicActivity activity, int position, int... options) {
		((android.support.v4.view.ViewPager) activity.findViewById(R.id.topic_pager)).setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		View page = page(activity, position);
		ArrayList<RadioButton> rbs = find(page, RadioButton.class, new ArrayList<RadioButton>());
		ArrayList<CheckBox> cbs = find(page, CheckBox.class, new ArrayList<CheckBox>());
		cbs.removeAll(rbs);
		for (int o : options) {
			if (!rbs.isEmpty())
				rbs.get(o).performClick();
			else
				cbs.get(o).performClick();
		}
	}

	@Test
	public void practiceWrongAnswerFillsWrongBookAndFavouritesFillCollection() {
		TopicActivity practice = open(0);
		// 选错：第一题答案C，选A
		pick(practice, 0, 0);
		// One wrong answer in practice sets both the counter and the wrong-book flag to 1.
		assertEquals(1, queryInt("select wrongTime from QuestionBank where code = 101"));
		assertEquals(1, queryInt("select inWrongFlag from QuestionBank where code = 101"));
		// 收藏第二题
		pick(practice, 1, 1);
		// Option index 1 is B, the right answer, so rightTime counts it.
		assertEquals(1, queryInt("select rightTime from QuestionBank where code = 102"));
		// A null view is enough; the label applies to the current page, topic 102.
		practice.toChangeLabel(null);
		assertEquals(1, queryInt("select collectedFlag from QuestionBank where code = 102"));
		assertEquals("取消收藏", ((TextView) practice.findViewById(R.id.btn_topic_changeLabel)).getText().toString());

		// 错题本（mode 5）只含答错的那一题
		TopicActivity wrong = open(5);
		assertEquals("错题本", ((TextView) wrong.findViewById(R.id.tv_title)).getText().toString());
		ArrayList<TextView> texts = find(page(wrong, 0), TextView.class, new ArrayList<TextView>());
		// Questions are shown with their number prefix.
		assertEquals("1、四川省会是？", texts.get(0).getText().toString());
		assertEquals(1, ((android.support.v4.view.ViewPager) wrong.findViewById(R.id.topic_pager)).getAdapter().getCount());
		// 移出错题本
		wrong.toChangeLabel(null);
		assertEquals(0, queryInt("select inWrongFlag from QuestionBank where code = 101"));

		// 收藏本（mode 6）只含收藏的那一题
		TopicActivity collected = open(6);
		assertEquals(1, ((android.support.v4.view.ViewPager) collected.findViewById(R.id.topic_pager)).getAdapter().getCount());
		assertEquals("取消收藏", ((TextView) collected.findViewById(R.id.btn_topic_changeLabel)).getText().toString());
	}

	@Test
	public void simulationExamScoresAnsweredTopicsAndKeepsRecord() {
		TopicActivity exam = open(4);
		// 随机顺序：按题号找出各题位置
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) exam.findViewById(R.id.topic_pager);
		// Exam order is random, so each topic's position is found from its question text.
		int single = -1, judge = -1, multi = -1;
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			String q = find(page(exam, i), TextView.class, new ArrayList<TextView>()).get(0).getText().toString();
			if (q.contains("四川")) single = i;
			if (q.contains("直辖市")) judge = i;
			if (q.contains("西南")) multi = i;
		}
		pick(exam, single, 2);      // 单选答对 C
		pick(exam, multi, 3, 2);    // 多选以 D、C 的顺序选，仍算答对
		pick(exam, judge, 0);       // 判断答错
		// Submitting first opens a confirmation dialog, and its negative button is the one that
		// submits.
		exam.toSubmit(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, queryInt("select count(*) from ExamResult"));
		// Two right and one wrong give 2 + 3 = 5 points. The wrong judgment also puts topic 102
		// into the wrong book.
		assertEquals(2, queryInt("select rightCount from ExamResult"));
		assertEquals(1, queryInt("select wrongCount from ExamResult"));
		assertEquals(5, queryInt("select totalScore from ExamResult"));
		assertEquals(1, queryInt("select inWrongFlag from QuestionBank where code = 102"));
		assertTrue(exam.isFinishing());

		// After submitting, the exam finishes and starts DetailsRecordActivity with the new
		// record.
		Intent details = shadowOf(exam).getNextStartedActivity();
		assertEquals(DetailsRecordActivity.class.getName(), details.getComponent().getClassName());
		DetailsRecordActivity d = Robolectric.buildActivity(DetailsRecordActivity.class, details).setup().get();
		String text = ((TextView) d.findViewById(R.id.tv_details)).getText().toString();
		assertTrue(text, text.contains("得分：5.0分") && text.contains("答对：2题") && text.contains("答错：1题"));

		// 我的成绩列表，点开同一条记录
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView lv = (ListView) records.findViewById(R.id.lv_record);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Intent one = shadowOf(records).getNextStartedActivity();
		DetailsRecordActivity d2 = Robolectric.buildActivity(DetailsRecordActivity.class, one).setup().get();
		// Opening the only record from the list gives the same details text.
		assertEquals(text, ((TextView) d2.findViewById(R.id.tv_details)).getText().toString());

		// 统计
		StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		String s = ((TextView) stats.findViewById(R.id.tv_statistics)).getText().toString();
		// The bank total counts all three topics, and only the two right answers are tallied.
		assertTrue(s, s.contains("题库总数：3题") && s.contains("答对次数：2次"));
	}

	/** 多选题先选一项，翻到别的题再回来补选另一项：两项都记下，交卷算答对 */
	@Test
	public void multiChoiceKeepsEarlierPickAfterLeavingThePage() {
		TopicActivity exam = open(4);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) exam.findViewById(R.id.topic_pager);
		int multi = -1;
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			if (find(page(exam, i), TextView.class, new ArrayList<TextView>()).get(0).getText().toString().contains("西南"))
				multi = i;
		}
		pick(exam, multi, 2);       // C
		pick(exam, 0);              // 翻到别的题，其页面重建
		// Afterwards the earlier C must still count with the new D: one right and none wrong.
		pick(exam, 2);
		pick(exam, multi, 3);       // 再选 D
		exam.toSubmit(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, queryInt("select rightCount from ExamResult"));
		assertEquals(0, queryInt("select wrongCount from ExamResult"));
	}
}
