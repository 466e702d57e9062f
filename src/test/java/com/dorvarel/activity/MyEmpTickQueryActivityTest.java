/*
 * Checks the ticket endorsement list. The list is queried with the person's ID as TQQP_SFZH and
 * shows each train number and route. Clicking a row opens a custom confirmation, and confirming
 * posts the cancellation to updateQP_TQQP.do, toasts the server's message and queries the list
 * again. An empty result is reported with a toast.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** My ticket endorsements (queryQP_TQQP.do) and cancelling one that is still applied for (updateQP_TQQP.do). */
@RunWith(RobolectricTestRunner.class)
public class MyEmpTickQueryActivityTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.DWNAME = "成都车务段";
	}

	@Test
	public void listsMyTicketsAndCancelsOneStillApplied() throws Exception {
		// Two tickets: T1 is still 申请中 and T2 is already issued. Only the first is clicked, and
		// its ID is expected as FK in the cancel request.
		server.reply("/mobile/queryQP_TQQP.do", "[{\"ID\":\"T1\",\"TQQP_CC\":\"C6001\",\"TQQP_FCRQ\":\"2020-05-01\",\"TQQP_CCZ\":\"成都\",\"TQQP_XCZ\":\"重庆\",\"S_STATUS\":\"申请中\"},"
				+ "{\"ID\":\"T2\",\"TQQP_CC\":\"D5101\",\"TQQP_FCRQ\":\"2020-04-01\",\"TQQP_CCZ\":\"成都\",\"TQQP_XCZ\":\"绵阳\",\"S_STATUS\":\"已出票\"}]");
		server.reply("/mobile/updateQP_TQQP.do", "{\"success\":\"true\",\"message\":\"取消成功\"}");
		MyEmpTickQueryActivity activity = Robolectric.buildActivity(MyEmpTickQueryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.xlistview_studymaterials);
		// Rows appear only after the query reply is handled, so the count is waited on before
		// reading rows.
		waitUntil(() -> rows(list).getCount() == 2);

		assertEquals("510100199001011234", server.requests("/mobile/queryQP_TQQP.do").get(0).param("TQQP_SFZH"));
		assertEquals(2, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("C6001", ((TextView) first.findViewById(R.id.tv_material_name)).getText().toString());
		// The second text joins the departure and arrival stations with a hyphen.
		assertEquals("成都-重庆", ((TextView) first.findViewById(R.id.tv_material_author)).getText().toString());

		first.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// custom_dialog_positive confirms the cancellation in the hub's own dialog layout.
		confirm.findViewById(R.id.custom_dialog_positive).performClick();
		// Waits for both the toast and a second list query, because after a cancellation the list
		// is fetched again.
		waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())
				&& server.requests("/mobile/queryQP_TQQP.do").size() == 2);

		StandInServer.Request r = server.requests("/mobile/updateQP_TQQP.do").get(0);
		assertEquals("T1", r.param("FK"));
		assertEquals("510100199001011234", r.param("idCard"));
		assertEquals("1", r.param("type"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.requests("/mobile/queryQP_TQQP.do").size());
	}

	@Test
	public void noTicketsIsToldToTheUser() throws Exception {
		// An empty array gives the no-results toast instead of an empty list.
		server.reply("/mobile/queryQP_TQQP.do", "[]");
		Robolectric.buildActivity(MyEmpTickQueryActivity.class).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("未查询到相关签票信息", ShadowToast.getTextOfLatestToast());
	}
}
