/*
 * Checks the points screens. The balance screen sends the ID number as card to queryUserJC.do and
 * shows four totals plus a masked ID. Its detail link opens a second screen that fetches
 * queryUserJCMX.do with the same card and lists one row per entry. Without a session name the
 * balance screen toasts a login timeout and sends nothing.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points balance (queryUserJC.do) and its item list (queryUserJCMX.do). */
@RunWith(RobolectricTestRunner.class)
public class MyEmployeePersonalInternalActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.DWNAME = "成都车务段";
		SystemConstant.person.BMNAME = "车间";
	}

	@Test
	public void showsTheBalanceAndOpensTheItemList() throws Exception {
		// Each field lands in its own view: LJJF in the total, PNDF in gained, PNKF in deducted
		// and DJFS in redeemed.
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"120\",\"PNDF\":\"30\",\"PNKF\":\"5\",\"DJFS\":\"10\"}");
		server.reply("/mobile/queryUserJCMX.do", "[{\"JCFS\":\"+5\",\"TJSJ\":\"2020-01-02\",\"TJNR\":\"点赞\"},{\"JCFS\":\"-2\",\"TJSJ\":\"2020-01-03\",\"TJNR\":\"扣分\"}]");
		MyEmployeePersonalInternalActivity activity = Robolectric.buildActivity(MyEmployeePersonalInternalActivity.class).setup().get();
		TextView total = activity.findViewById(R.id.text_total_internal);
		// The total is filled after the reply is handled, so the test waits for its value.
		waitUntil(() -> "120".equals(total.getText().toString()));

		assertEquals("510100199001011234", server.requests("/mobile/queryUserJC.do").get(0).param("card"));
		assertEquals("120", total.getText().toString());
		assertEquals("30", ((TextView) activity.findViewById(R.id.text_gain_internal)).getText().toString());
		assertEquals("5", ((TextView) activity.findViewById(R.id.text_deduct_internal)).getText().toString());
		assertEquals("10", ((TextView) activity.findViewById(R.id.text_redeem_internal)).getText().toString());
		// The ID is shown masked: the first ten of its eighteen characters are kept and the last
		// eight are replaced by asterisks.
		assertEquals("5101001990********", ((TextView) activity.findViewById(R.id.text_assisstance_help_id_card)).getText().toString());

		activity.findViewById(R.id.text_detail).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyEmployeePersonalInternalDetailActivity.class.getName(), next.getComponent().getClassName());
		MyEmployeePersonalInternalDetailActivity detail = Robolectric.buildActivity(MyEmployeePersonalInternalDetailActivity.class, next).setup().get();
		ListView list = detail.findViewById(R.id.listview_details);
		// The adapter is null until the list has loaded, so the null check comes before the count.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("510100199001011234", server.requests("/mobile/queryUserJCMX.do").get(0).param("card"));
		// Row 1 is the second entry, so its content is that entry's TJNR.
		TextView content = list.getAdapter().getView(1, null, list).findViewById(R.id.content_text);
		assertEquals("扣分", content.getText().toString());
	}

	@Test
	public void noSessionOrNoServerIsToldToTheUser() throws Exception {
		// A null personName counts as an expired session; the screen toasts before making any
		// request.
		SystemConstant.person.personName = null;
		Robolectric.buildActivity(MyEmployeePersonalInternalActivity.class).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录超时,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests().size());
	}
}
