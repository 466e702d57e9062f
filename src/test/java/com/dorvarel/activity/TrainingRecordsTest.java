/*
 * Checks the certificate list and the training-record flow. Each test queues JSON replies, builds
 * a screen, waits for its first list row and reads the row's text views by id. The record flow
 * chains screens: the classroom grid opens the record list, whose row buttons start the class
 * details and the course list. Each of those must send the class number it received. Dates arrive
 * as day/month/year with a time and must show as year-month-day.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My training records with their class details and courses; my qualification certificates. */
@RunWith(RobolectricTestRunner.class)
public class TrainingRecordsTest extends DorvarelTestBase {
	/** Waits until the screen's XListView holds rows, then returns the first row's view. */
	static View firstRow(final Activity activity) throws Exception {
		return firstRow(activity, R.id.xlistview_important_news);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the row lacks it.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Certificates show their label from STATUS_NAME, dates reformatted, an expired one in red; no review date falls back to the first issue. */
	@Test
	public void certificatesShowStatusAndDates() throws Exception {
		// Each date keeps only its day, month and year, reordered and joined with dashes; the time
		// part is dropped.
		server.reply("/mobile/queryCredentialsList.do", "[{\"ZSMC\":\"动车组司机驾驶证\",\"ZSBH\":\"J-0099\",\"TYPE_NAME\":\"驾驶证\","
				+ "\"QSRQ\":\"01/06/2016 10:00:00\",\"JSRQ\":\"01/06/2022 10:00:00\",\"STATUS\":\"2\",\"STATUS_NAME\":\"2:已过期 (到期未复审)\"}]");
		CertificationListActivity certs = Robolectric.buildActivity(CertificationListActivity.class).setup().get();
		View row = firstRow(certs);
		assertEquals("证书名称：动车组司机驾驶证", text(row, R.id.tv_zsmc));
		assertEquals("证书编号：J-0099", text(row, R.id.tv_zsbh));
		assertEquals("证书类型：驾驶证", text(row, R.id.tv_type));
		assertEquals("初次取证日期：2016-06-01", text(row, R.id.tv_qsrq));
		assertEquals("复审日期：2016-06-01", text(row, R.id.tv_fsrq));
		assertEquals("结束日期：2022-06-01", text(row, R.id.tv_jsrq));
		TextView status = (TextView) row.findViewById(R.id.tv_status);
		// The label is the text between the colon and the first space of STATUS_NAME: "2:已过期
		// (到期未复审)" gives "已过期".
		assertEquals("状态：已过期", status.getText().toString());
		assertEquals(certs.getResources().getColor(R.color.red), status.getCurrentTextColor());
		// Exactly one query shows that building the screen and drawing its first row did not fetch
		// a second time.
		assertEquals(1, server.requests("/mobile/queryCredentialsList.do").size());
	}

	/** A STATUS_NAME without a space after the label shows the label to its end. */
	@Test
	public void certificateStatusWithoutSpaceIsShown() throws Exception {
		server.reply("/mobile/queryCredentialsList.do", "[{\"ZSMC\":\"调车长证\",\"STATUS\":\"1\",\"STATUS_NAME\":\"1:有效\"}]");
		View row = firstRow(Robolectric.buildActivity(CertificationListActivity.class).setup().get());
		// "1:有效" has no space, so everything after the colon, "有效", is shown.
		assertEquals("状态：有效", text(row, R.id.tv_status));
	}

	/** «Training records» lists my classes; «class» and «courses» open the class details and the course list of that class. */
	@Test
	public void trainingRecordOpensClassAndCourses() throws Exception {
		// STARTDATE and ENDDATE both carry times; the row joins their year-month-day forms with 至.
		server.reply("/mobile/queryTrainList.do", "[{\"CLASSNO\":\"PX2026-08\",\"CLASSNAME\":\"车站值班员适应性培训\",\"CLASSPLACE\":\"成都培训基地\","
				+ "\"CLASSHOURS\":\"40\",\"SCORE\":\"92\",\"STARTDATE\":\"01/08/2026 09:00:00\",\"ENDDATE\":\"05/08/2026 05:00:00\"}]");
		server.reply("/mobile/queryTrainingCourseByNew.do", "{\"classno\":\"PX2026-08\",\"classname\":\"车站值班员适应性培训\",\"execunit\":\"职教科\",\"projman\":\"王五\",\"classform\":\"脱产\"}");
		server.reply("/mobile/queryCourseListNew.do", "[{\"kcmc\":\"接发列车作业标准\",\"kcrq\":\"2026-08-02\",\"teachername\":\"赵六\",\"cdmc\":\"三楼教室\",\"xs\":\"4\"}]");
		Activity classroom = Robolectric.buildActivity(MyPartyMobileClassGActivity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) classroom.findViewById(R.id.gridviewTrainQuery);
		// Position 0 of the classroom grid opens the training records.
		grid.getAdapter().getView(0, null, grid).performClick();
		android.content.Intent open = shadowOf(classroom).getNextStartedActivity();
		assertEquals(TrainListActivity.class.getName(), open.getComponent().getClassName());

		TrainListActivity records = Robolectric.buildActivity(TrainListActivity.class, open).setup().get();
		View row = firstRow(records);
		assertEquals("车站值班员适应性培训", text(row, R.id.tv_name));
		assertEquals("2026-08-01至2026-08-05", text(row, R.id.tv_time));
		assertEquals("考核成绩：92", text(row, R.id.tv_score));
		// The class button passes CLASSNO as the classNo extra, and the course button starts the
		// course list.
		row.findViewById(R.id.tv_class).performClick();
		android.content.Intent classIntent = shadowOf(records).getNextStartedActivity();
		assertEquals("PX2026-08", classIntent.getStringExtra("classNo"));
		row.findViewById(R.id.tv_course).performClick();
		android.content.Intent courseIntent = shadowOf(records).getNextStartedActivity();
		assertEquals(TrainCourseListActivity.class.getName(), courseIntent.getComponent().getClassName());

		// Both detail screens are built from the captured intents, so their queries prove that the
		// class number travelled through each one.
		View classRow = firstRow(Robolectric.buildActivity(TrainClassListActivity.class, classIntent).setup().get());
		assertEquals("PX2026-08", server.requests("/mobile/queryTrainingCourseByNew.do").get(0).param("classNo"));
		// The class row prefixes execunit with its label.
		assertEquals("主办单位：职教科", text(classRow, R.id.tv_unit));
		View courseRow = firstRow(Robolectric.buildActivity(TrainCourseListActivity.class, courseIntent).setup().get());
		assertEquals("PX2026-08", server.requests("/mobile/queryCourseListNew.do").get(0).param("classNo"));
		assertEquals("课程名称：接发列车作业标准", text(courseRow, R.id.tv_name));
	}
}
