package com.dorvarel.activity;

import static com.dorvarel.activity.RailwayOverviewTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Job 85: my qualification certificates (job 84 left out: its row layout crashes, see the report). */
@RunWith(RobolectricTestRunner.class)
public class TrainingRecordsTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		SystemConstant.person = new Person();
		SystemConstant.person.EM_IDCARD = "510100198001010011";
		SystemConstant.person.personName = "张三";
		SystemConstant.person.EM_NAME = "张三";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits until the screen's XListView holds rows, then returns the first row's view. */
	static View firstRow(final Activity activity) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.xlistview_important_news);
				return list != null && list.getAdapter() != null
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) activity.findViewById(R.id.xlistview_important_news);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Job 85: certificates show their label from STATUS_NAME, dates reformatted, an expired one in red; no review date falls back to the first issue. */
	@Test
	public void certificatesShowStatusAndDates() throws Exception {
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
		assertEquals("状态：已过期", status.getText().toString());
		assertEquals(certs.getResources().getColor(R.color.red), status.getCurrentTextColor());
		assertEquals(1, server.requests("/mobile/queryCredentialsList.do").size());
	}
}
