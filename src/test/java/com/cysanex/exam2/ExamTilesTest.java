/*
 * Checks the exam grid's tiles by building each one from MyGridSimulationExaminationAdapter in a
 * fresh blank Activity and clicking it. Tiles 4 and 5 start nothing while the database holds no
 * topic with their flag. Once such a topic exists, they start activities with mode extras 5 and 6.
 * Tiles 3 and 6 open the statistics and record screens.
 */
package com.cysanex.exam2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.employee.element.TopicBank;
import com.exam.db.DBManager;
import com.norvilia.home.MyGridSimulationExaminationAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 考试宫格的错题本、收藏本入口：无题时拒绝打开 */
@RunWith(RobolectricTestRunner.class)
public class ExamTilesTest {

	private Activity host;

	/**
	 * A new host on each call means each click's started activity is read from an empty queue.
	 */
	private Intent clickTile(int position) {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		new MyGridSimulationExaminationAdapter(host).getView(position, null, new FrameLayout(host)).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void wrongBookAndCollectionOpenOnlyWhenTheyHoldTopics() {
		assertNull(clickTile(4));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertNull(clickTile(5));

		TopicBank tb = new TopicBank();
		tb.code = 7;
		tb.type = "判断题";
		tb.content = "安全第一。";
		tb.answer = "A";
		ArrayList<TopicBank> list = new ArrayList<TopicBank>();
		list.add(tb);
		DBManager db = new DBManager(host);
		db.insertTopicBanks(list);
		// Sets both flags on the inserted topic with code 7, so tiles 4 and 5 now have a topic to
		// open.
		db.updateInWrongFlag(1, 7);
		db.updateCollectedFlag(1, 7);
		db.closeDB();

		assertEquals(5, clickTile(4).getIntExtra("mode", -1));
		assertEquals(6, clickTile(5).getIntExtra("mode", -1));
		assertEquals(StatisticsActivity.class.getName(), clickTile(3).getComponent().getClassName());
		assertEquals(RecordActivity.class.getName(), clickTile(6).getComponent().getClassName());
	}
}
