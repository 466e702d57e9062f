/*
 * Drives the health-knowledge list and its item page against the test server. Replies are
 * registered first, and the screens are built with the extras a caller would pass. Loads run in
 * the background, so each check waits for them before reading list rows, started intents or logged
 * requests.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Read a health-knowledge list (queryPublicInfo.do, a list screen other modules open too) and open an item. */
@RunWith(RobolectricTestRunner.class)
public class HealthyKnowledgeActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Stored on the shared person before each screen is built, so anything the screens read
		// from it during setup is already in place.
		SystemConstant.person.EM_IDCARD = "510100199001011234";
	}

	@Test
	public void listsTheModuleAndOpensAnItem() throws Exception {
		// All replies are registered before the activity is built, because requests may go out
		// during setup. The version and log replies answer the side calls the screen makes.
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"11\",\"TM\":\"夏季防暑\",\"NR\":\"多喝水\",\"TBSJ\":\"2020-06-01\"},{\"ID\":\"12\",\"TM\":\"冬季保暖\",\"NR\":\"多穿衣\"}]");
		server.reply("/admin/addLogInfoList.do", "{\"success\":true}");
		HealthyKnowledgeActivity activity = Robolectric.buildActivity(HealthyKnowledgeActivity.class,
				new Intent().putExtra("moduleName", "健康知识")).setup().get();
		ListView list = activity.findViewById(R.id.xlistview_important_news);
		// The list fills from a background reply, so the row count is awaited rather than read
		// right after setup.
		waitUntil(() -> rows(list).getCount() == 2);

		// The moduleName extra is sent as infoType. This is how the same list screen serves other
		// modules with their own type.
		assertEquals("健康知识", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		assertEquals(2, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		// The adapter numbers titles from one with a 、 separator, so row 0 with TM 夏季防暑 shows
		// 1、夏季防暑.
		assertEquals("1、夏季防暑", ((TextView) first.findViewById(R.id.tv_news_infor_title)).getText().toString());

		first.performClick();
		// The detail receives the row's NR as content and its ID as typeId.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyRaiwayNewsDetailInformationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("多喝水", detail.getStringExtra("content"));
		assertEquals("11", detail.getStringExtra("typeId"));
		waitUntil(() -> !server.requests("/admin/addLogInfoList.do").isEmpty());
		// The visit log goes out in the background after the click. Its operatorType is 个人中心 even
		// though the list was opened with moduleName 健康知识.
		assertEquals("个人中心", server.requests("/admin/addLogInfoList.do").get(0).param("operatorType"));
	}

	/** The item's page: a like state the server answers with plain text is ignored; a link in capitals opens. */
	@Test
	public void itemPageOpensALinkInCapitals() throws Exception {
		server.reply("/mobile/queryJCCheck.do", "系统维护中");
		MyRaiwayNewsDetailInformationActivity page = Robolectric.buildActivity(MyRaiwayNewsDetailInformationActivity.class,
				new Intent().putExtra("moduleName", "健康知识").putExtra("content", "详见HTTP://EXAMPLE.COM/A。").putExtra("typeId", "11")).setup().get();
		waitUntil(() -> !server.requests("/mobile/queryJCCheck.do").isEmpty());
		// A further second of real time lets the plain-text like reply be handled before the
		// click, so the click shows that reply leaves the page working.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		page.findViewById(R.id.text_my_railway_news_detail_content).performClick();
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(OtherLinkActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("HTTP://EXAMPLE.COM/A", link.getStringExtra("path"));
	}
}
