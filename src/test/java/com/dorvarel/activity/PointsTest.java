/*
 * Checks two tiles of the personal points grid and the redeem screen. The draw tile fetches its
 * rule and an in-time flag from the server into the static SystemConstant.awardRule map before
 * starting the draw screen, so setUp clears that map. The redeem test loads the person's total
 * points and the exchange tiers. It then walks the picker through a tier above the total and an
 * affordable one, and checks the request text built from the tier and the phone number.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvoVel.award.AwardActivity;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.norvilia.home.MyGridPersonalInteAdapter;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The personal tab's mall and lucky-draw tiles, and redeeming points for phone credit (a screen nothing opens). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// This phone number is the one written into the qqnr text on redemption.
		SystemConstant.person.phoneNumber = "13800000000";
		// awardRule is static and filled by the draw tile, so a value left over from another test
		// could otherwise satisfy the assertions.
		SystemConstant.awardRule.clear();
	}

	@Test
	public void mallOpensAndTheDrawOpensWithItsRuleAndTime() throws Exception {
		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		MyGridPersonalInteAdapter grid = new MyGridPersonalInteAdapter(tab);
		// Position 1 opens the mall without a server call, so the started activity is checked at
		// once.
		grid.getView(1, null, new GridView(tab)).performClick();
		assertEquals(ShoppingMallMainActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		server.reply("/mobile/queryDrawRule.do", "每月可抽奖一次，每次消耗10积分");
		server.reply("/mobile/checkIsInTime.do", "{\"success\":false}");
		grid.getView(2, null, new GridView(tab)).performClick();
		// The draw screen starts only after both replies arrive; peek waits without consuming, so
		// the next line can still take the intent.
		waitUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertEquals(AwardActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals("每月可抽奖一次，每次消耗10积分", SystemConstant.awardRule.get("awardRule"));
		// success false from checkIsInTime is stored as Boolean false under isInTime.
		assertEquals(false, SystemConstant.awardRule.get("isInTime"));
	}

	@Test
	public void pointsAreRedeemedForTheChosenCredit() throws Exception {
		server.reply("/mobile/queryUserJC.do", "{\"LJJF\":\"1500\"}");
		// Each tier pairs points JFBZ with credit DJHF; the screen numbers them as lines starting
		// 1、 and 2、.
		server.reply("/mobile/queryInforJFBZ.do", "[{\"JFBZ\":\"1000\",\"DJHF\":\"10\"},{\"JFBZ\":\"2000\",\"DJHF\":\"20\"}]");
		server.reply("/mobile/addReplyProcess.do", "{\"success\":true}");
		MyEmployeePersonalInternalRedeemActivity redeem = Robolectric.buildActivity(MyEmployeePersonalInternalRedeemActivity.class).setup().get();
		TextView standard = redeem.findViewById(R.id.text_redeem_standard);
		waitUntil(() -> standard.getText().toString().startsWith("1、")
				&& "1500".equals(((TextView) redeem.findViewById(R.id.text_total_internal)).getText().toString()));
		assertEquals("1、积分达到1000分，可兑换手机话费10元；\n2、积分达到2000分，可兑换手机话费20元。", standard.getText().toString());
		// The first ten characters of the 18-character ID card are shown and the remaining eight
		// are masked.
		assertEquals("5101001980********", ((TextView) redeem.findViewById(R.id.text_assisstance_help_id_card)).getText().toString());

		// Submitting before a tier is chosen only toasts.
		redeem.findViewById(R.id.title_right_textview).performClick();
		assertEquals("请选择兑换分数", ShadowToast.getTextOfLatestToast());
		redeem.findViewById(R.id.text_inter_redeem_input).performClick();
		// Item 1 is the 2000-point tier, above the 1500 total, so it is refused.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		redeem.findViewById(R.id.title_right_textview).performClick();
		assertEquals("当前积分不足，请重新选择", ShadowToast.getTextOfLatestToast());

		redeem.findViewById(R.id.text_inter_redeem_input).performClick();
		// Item 0 is the 1000-point tier, within 1500; the confirm dialog's positive button then
		// sends it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		redeem.findViewById(R.id.title_right_textview).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> redeem.isFinishing());
		StandInServer.Request sent = server.requests("/mobile/addReplyProcess.do").get(0);
		assertEquals("积分兑换", sent.param("qqlx1"));
		assertEquals("1000", sent.param("dhjf"));
		assertEquals("10", sent.param("dhhf"));
		assertEquals("本次申请兑换积分:1000分，兑换话费:10元，充值号码:13800000000", sent.param("qqnr"));
		assertTrue(redeem.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
