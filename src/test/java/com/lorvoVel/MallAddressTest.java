/*
 * Exercises adding, choosing, defaulting and deleting delivery addresses against canned server
 * replies. Each test checks both the parameters sent and the shared SystemConstant.deliveryAddress
 * list that the reloads fill. Adding walks the province, city and district dialogs in that order,
 * because each later query carries the ID picked in the earlier one. The management tests seed the
 * shared list directly through address() before building the activity, so their rows come from it
 * rather than from a request.
 */
package com.lorvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoVel.my.AddAddressActivity;
import com.lorvoVel.my.AddressManagementActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** 新增收货地址、选择、设为默认、删除 */
@RunWith(RobolectricTestRunner.class)
public class MallAddressTest extends MallTestBase {

	/** 在地区对话框中点第一项 */
	private void pick(AddAddressActivity activity, int field, final String path) {
		// Tapping the field sends the region query; the dialog's list fills asynchronously, so
		// this waits for at least one entry before clicking the first.
		activity.findViewById(field).performClick();
		awaitRequest(path);
		final ListView lv = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_dq);
		await(new Condition() {
			public boolean ok() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		lv.getAdapter().getView(0, null, lv).performClick();
	}

	@Test
	public void newAddressIsSavedAndListReloaded() {
		server.reply("/mobile/queryJFSC_DQ_SF.do", "[{\"ID\":\"p1\",\"SF_MC\":\"四川省\"}]");
		server.reply("/mobile/queryJFSC_DQ_SHI.do", "[{\"ID\":\"s1\",\"SHI_MC\":\"成都市\"}]");
		server.reply("/mobile/queryJFSC_DQ_QU.do", "[{\"ID\":\"q1\",\"QU_MC\":\"金牛区\"}]");
		server.reply("/mobile/insertJFSC_SHDZ.do", "{\"success\":true}");
		server.reply("/mobile/queryJFSC_SHDZ.do", "[{\"ID\":\"a1\",\"DDXX_SHXM\":\"李四\",\"DDXX_SHRDH\":\"13800000000\",\"TBFLAG\":\"默认\",\"DDXX_SHDZ\":\"四川省 成都市 金牛区 1号\"}]");
		AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		pick(activity, R.id.et_delivery_province, "/mobile/queryJFSC_DQ_SF.do");
		pick(activity, R.id.et_delivery_city, "/mobile/queryJFSC_DQ_SHI.do");
		// Province p1, picked first, must travel as SF_ID in the city query; likewise city s1
		// travels as SHI_ID in the district query below.
		assertEquals("p1", server.requests("/mobile/queryJFSC_DQ_SHI.do").get(0).param("SF_ID"));
		pick(activity, R.id.et_delivery_country, "/mobile/queryJFSC_DQ_QU.do");
		assertEquals("s1", server.requests("/mobile/queryJFSC_DQ_QU.do").get(0).param("SHI_ID"));
		((EditText) activity.findViewById(R.id.et_delivery_person)).setText("李四");
		((EditText) activity.findViewById(R.id.et_delivery_phone)).setText("13800000000");
		((EditText) activity.findViewById(R.id.et_delivery_detail_address)).setText("1号");
		((CheckBox) activity.findViewById(R.id.cb_default)).setChecked(true);
		activity.findViewById(R.id.btn_save_address).performClick();
		StandInServer.Request insert = awaitRequest("/mobile/insertJFSC_SHDZ.do");
		// SHDZ_SFZH carries the user's identity number, the same value the other mall tests check
		// on their requests.
		assertEquals("510100199001010011", insert.param("SHDZ_SFZH"));
		assertEquals("李四", insert.param("DDXX_SHXM"));
		assertEquals("13800000000", insert.param("DDXX_SHRDH"));
		// The address joins province, city, district and detail with single spaces, giving "四川省
		// 成都市 金牛区 1号".
		assertEquals("四川省 成都市 金牛区 1号", insert.param("DDXX_SHDZ"));
		// The ticked default box is sent as the TBFLAG value "默认".
		assertEquals("默认", insert.param("TBFLAG"));
		// After the insert the list is reloaded, and the reply's ID a1 is stored under the key
		// "id" in the shared list.
		awaitRequest("/mobile/queryJFSC_SHDZ.do");
		assertEquals(1, SystemConstant.deliveryAddress.size());
		assertEquals("a1", SystemConstant.deliveryAddress.get(0).get("id"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addressWithInvalidPhoneIsNotSent() {
		AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_delivery_person)).setText("李四");
		((EditText) activity.findViewById(R.id.et_delivery_phone)).setText("16800000000");
		// The phone starts with 168, which the check rejects, so only a toast shows and no insert
		// request is made.
		activity.findViewById(R.id.btn_save_address).performClick();
		assertEquals("请确认手机号有效", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/mobile/insertJFSC_SHDZ.do").isEmpty());
	}

	private static void address(String id, String name, String flag) {
		// Builds one entry with the same keys the reload writes (id, name, phone, isDefault,
		// address); only the flag "默认" marks the default.
		HashMap<String, Object> a = new HashMap<String, Object>();
		a.put("id", id);
		a.put("name", name);
		a.put("phone", "13800000000");
		a.put("isDefault", flag);
		a.put("address", "四川省 成都市 " + name);
		SystemConstant.deliveryAddress.add(a);
	}

	private AddressManagementActivity manage() {
		// Seeds a1 as the default at position 0 and a2 as a non-default at position 1.
		address("a1", "李四", "默认");
		address("a2", "王五", "0");
		return Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
	}

	private static android.view.View row(Activity activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.lv_address);
		// Builds a fresh row view straight from the adapter, so no layout pass is needed to
		// inspect or click it.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void tappingAddressReturnsItsPosition() {
		AddressManagementActivity activity = manage();
		android.view.View row = row(activity, 1);
		assertEquals("王五", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Only the default row shows the default label; the row at position 1 hides it.
		assertEquals(android.view.View.GONE, row.findViewById(R.id.tv_default).getVisibility());
		assertEquals(android.view.View.VISIBLE, row(activity, 0).findViewById(R.id.tv_default).getVisibility());
		row.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Tapping returns the row's position, 1, in the result; -1 would mean the extra is
		// missing.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherAddressBecomesDefault() {
		AddressManagementActivity activity = manage();
		// Editing the row that is already the default only shows a toast and sends nothing, which
		// is why the replies are registered afterwards.
		row(activity, 0).findViewById(R.id.iv_edit).performClick();
		assertEquals("该地址已经为默认地址", ShadowToast.getTextOfLatestToast());
		server.reply("/mobile/updateJFSC_SHDZ.do", "{\"success\":true}");
		server.reply("/mobile/queryJFSC_SHDZ.do", "[{\"ID\":\"a2\",\"DDXX_SHXM\":\"王五\",\"DDXX_SHRDH\":\"13800000000\",\"TBFLAG\":\"默认\",\"DDXX_SHDZ\":\"x\"}]");
		row(activity, 1).findViewById(R.id.iv_edit).performClick();
		// Confirming sends the update for a2 with TBFLAG "默认", followed by a reload whose only
		// entry is a2, now the default.
		clickDialogButton("确定");
		StandInServer.Request update = awaitRequest("/mobile/updateJFSC_SHDZ.do");
		assertEquals("a2", update.param("ID"));
		assertEquals("510100199001010011", update.param("SHDZ_SFZH"));
		assertEquals("默认", update.param("TBFLAG"));
		awaitRequest("/mobile/queryJFSC_SHDZ.do");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("默认", SystemConstant.deliveryAddress.get(0).get("isDefault"));
	}

	@Test
	public void longPressDeletesAddress() {
		AddressManagementActivity activity = manage();
		server.reply("/mobile/deleteJFSC_SHDZ.do", "{\"success\":true}");
		server.reply("/mobile/queryJFSC_SHDZ.do", "[{\"ID\":\"a1\",\"DDXX_SHXM\":\"李四\",\"DDXX_SHRDH\":\"13800000000\",\"TBFLAG\":\"默认\",\"DDXX_SHDZ\":\"x\"}]");
		// A long press on a2 asks for confirmation; confirming deletes a2, the reload leaves one
		// entry, and the activity stays open.
		row(activity, 1).performLongClick();
		clickDialogButton("确定");
		assertEquals("a2", awaitRequest("/mobile/deleteJFSC_SHDZ.do").param("ID"));
		awaitRequest("/mobile/queryJFSC_SHDZ.do");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SystemConstant.deliveryAddress.size());
		assertFalse(activity.isFinishing());
	}
}
