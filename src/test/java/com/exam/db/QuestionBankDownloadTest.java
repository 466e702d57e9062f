/*
 * Checks that opening the smart-classroom screen downloads the question bank into the local
 * QuestionBank table behind DBHelper, that an empty bank is reported by toast with nothing stored,
 * and that post practice shows downloaded topics. Every test signs in through the shared person
 * first so the screens skip their login step. stored() opens and closes its own database handle on
 * each call, so it can be polled until the background write has committed.
 */
package com.exam.db;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.widget.SafetyTestSupport;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 智慧课堂打开时下载题库存入本地 exambank；按岗位练习显示下载的试题 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankDownloadTest extends SafetyTestSupport {

	@Before
	public void signedIn() {
		SystemConstant.person = new Person();
		SystemConstant.person.EM_NAME = "张三"; // 已登录：onResume 不再重新登录
		SystemConstant.person.personName = "张三";
	}

	private static int stored() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// count(*) always yields exactly one row, so moveToFirst needs no check.
		Cursor c = db.rawQuery("select count(*) from QuestionBank", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void downloadedBankIsKeptForOfflinePractice() throws Exception {
		server.reply("/mobile/makeTopics.do", "[{\"code\":11,\"type\":\"单选题\",\"content\":\"四川省会是？\",\"A\":\"北京\",\"B\":\"上海\",\"C\":\"成都\",\"D\":\"重庆\",\"answer\":\"C\",\"pic\":\"0\",\"score\":2},"
				+ "{\"code\":12,\"type\":\"判断题\",\"content\":\"成都是直辖市。\",\"A\":\"对\",\"B\":\"错\",\"answer\":\"B\",\"pic\":\"0\",\"score\":1}]");
		start("com.dorvarel.activity.MyWisdomClassroomActivity");
		request("/mobile/makeTopics.do");
		// The reply holds two topics, so a count of 2 means both rows were written.
		waitUntil(() -> stored() == 2);
		// 错题本、收藏本、统计按这些列读题
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select question, type, answer, opt3, score from QuestionBank where code = 11", null);
		c.moveToFirst();
		assertEquals("四川省会是？", c.getString(0));
		// The type "单选题" is stored as the number 1.
		assertEquals(1, c.getInt(1));
		assertEquals("C", c.getString(2));
		// opt3 holds the third option, C, which is also the stored answer.
		assertEquals("成都", c.getString(3));
		// The score 2 is stored as a number and read back as 2.0, compared with zero tolerance.
		assertEquals(2.0, c.getDouble(4), 0);
		c.close();
		db.close();
	}

	@Test
	public void emptyBankIsReported() throws Exception {
		server.reply("/mobile/makeTopics.do", "[]");
		start("com.dorvarel.activity.MyWisdomClassroomActivity");
		request("/mobile/makeTopics.do");
		waitUntil(() -> "没有试题库".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing is written when the bank is empty.
		assertEquals(0, stored());
	}

	/** 按岗位练习：下载的试题经本地题库进入练习页面 */
	@Test
	public void postPracticeShowsTheDownloadedTopics() throws Exception {
		server.reply("/mobile/queryRamTests.do", "[{\"code\":21,\"type\":\"单选题\",\"content\":\"接发列车时应确认什么？\",\"A\":\"进路\",\"B\":\"天气\",\"C\":\"时间\",\"D\":\"人数\",\"answer\":\"A\",\"pic\":\"0\",\"score\":2}]");
		// The extras choose practice by post; code 17 goes out as the string "17" in the request's
		// code parameter.
		Intent intent = new Intent().putExtra("mode", 1).putExtra("subClass", 0).putExtra("postName", "车站值班员").putExtra("code", 17);
		Activity practice = start("com.dorvarel.activity.simulation.TopicActivity", intent);
		assertEquals("17", request("/mobile/queryRamTests.do").param("code"));
		waitForText(practice.getWindow().getDecorView(), "接发列车时应确认什么？");
	}
}
