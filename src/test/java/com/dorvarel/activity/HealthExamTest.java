/*
 * Walks the medical-exam grid tile by tile: tile 0 searches institutions, tile 1 shows my chosen
 * institution and package, tile 2 changes institution, tile 3 edits the optional item and tile 5
 * opens the introduction. Each test answers the screen's server calls with canned JSON, waits for
 * rows or text to appear, then checks what the screen sent and showed. CHOSEN is the single report
 * record shared by the chosen, change and item screens, and later requests must carry its ids L1,
 * Z1 and R1. HOSPITALS lists H1, which matches the current choice, and H2, a different
 * institution.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvilia.home.MyGridHealthyExamAdapter;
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

/** The medical-exam grid of the party personal tab (institutions, my choice, change, optional items, introduction). */
@RunWith(RobolectricTestRunner.class)
public class HealthExamTest extends DorvarelTestBase {
	/**
	 * One report record: institution H1, package L1, optional item Z1, report R1, not yet examined
	 * (SFDJ "0") and approved.
	 */
	private static final String CHOSEN = "[{\"UNIT\":\"成都铁路医院\",\"REPORT_INFO_ZD\":\"\",\"REPORT_INFO_SZRQ\":\"2020-03-01\",\"REPORT_INFO_TJLX\":\"男职工套餐\","
			+ "\"REPORT_INFO_TJLX_ID\":\"L1\",\"REPORT_INFO_ZXX\":\"胃镜\",\"REPORT_INFO_ZXX_ID\":\"Z1\",\"REPORT_INFO_ID\":\"R1\",\"REPORT_INFO_SFDJ\":\"0\","
			+ "\"UNIT_S_STATUS\":\"审核通过\",\"TJJG_NAME_ID\":\"H1\",\"TJJG_NAME_ID_CJ\":\"\",\"UNIT_CJ\":\"\",\"REPORT_INFO_ZD_CJ\":\"\",\"TJJG_NAME_SFTGTJ\":\"\","
			+ "\"TJJG_NAME_SFYLLC\":\"\",\"TJJG_NAME_ZDKSSJ\":\"2020-04-01\",\"TJJG_NAME_ZDJSSJ\":\"2020-05-01\",\"TJJG_NAME_ZDKSSJ_ZD\":\"\",\"TJJG_NAME_ZDJSSJ_ZD\":\"\"}]";
	/**
	 * Two institutions; only H2 has an address and a phone number, which the detail screen
	 * displays.
	 */
	private static final String HOSPITALS = "[{\"TJJG_NAME_ID\":\"H1\",\"TJJG_NAME_MC\":\"成都铁路医院\",\"TJJG_NAME_SD\":\"成都\"},"
			+ "{\"TJJG_NAME_ID\":\"H2\",\"TJJG_NAME_MC\":\"重庆铁路医院\",\"TJJG_NAME_SD\":\"重庆\",\"TJJG_NAME_DZ\":\"渝中区1号\",\"TJJG_NAME_ZXDH\":\"023-1234\"}]";
	/**
	 * Host for the grid adapter; tile clicks record their started intents on it.
	 */
	private Activity tab;

	@Before
	public void setUp() throws Exception {
		SystemConstant.person.DWNAME = "成都车务段";
		tab = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Clicks a tile on a fresh adapter and checks which screen it starts, so each test begins from
	 * its tile as a user would.
	 */
	private Intent tile(int position, Class<?> expected) {
		new MyGridHealthyExamAdapter(tab).getView(position, null, new GridView(tab)).performClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(expected.getName(), open.getComponent().getClassName());
		return open;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void institutionsAreSearchedByPlaceAndNameAndShownInDetail() throws Exception {
		server.reply("/mobile/queryTJJGBasicInfo.do", HOSPITALS);
		server.reply("/mobile/getAddresses.do", "[{\"TJJG_NAME_SD\":\"成都\"},{\"TJJG_NAME_SD\":\"重庆\"}]");
		HealthExaminationOrganizationActivity list = Robolectric.buildActivity(HealthExaminationOrganizationActivity.class,
				tile(0, HealthExaminationOrganizationActivity.class)).setup().get();
		ListView orgs = list.findViewById(R.id.xlv_orgnization);
		Spinner place = list.findViewById(R.id.sp_location);
		// The place spinner holds one entry more than the two places returned, so its count is 3.
		waitUntil(() -> rows(orgs).getCount() == 2 && place.getCount() == 3);
		// The first load sends an empty place.
		assertEquals("", server.requests("/mobile/queryTJJGBasicInfo.do").get(0).param("TJJGNameSd"));

		// Position 2 ends up sending the second returned place, so the extra entry comes before
		// the places.
		place.setSelection(2);
		((EditText) list.findViewById(R.id.et_name)).setText("铁路");
		// Narrows the reply to H2: splitting HOSPITALS at "}," keeps the second object with its
		// closing brackets, and a leading "[" is added back.
		server.reply("/mobile/queryTJJGBasicInfo.do", "[" + HOSPITALS.split("},")[1]);
		list.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> server.requests("/mobile/queryTJJGBasicInfo.do").size() == 2 && rows(orgs).getCount() == 1);
		StandInServer.Request search = server.requests("/mobile/queryTJJGBasicInfo.do").get(1);
		assertEquals("重庆", search.param("TJJGNameSd"));
		assertEquals("铁路", search.param("TJJGNameMc"));
		// A search restarts paging at 1.
		assertEquals("1", search.param("start"));

		rows(orgs).getView(0, null, orgs).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		ExaminationHospitalDetaisInformationActivity hospital = Robolectric.buildActivity(ExaminationHospitalDetaisInformationActivity.class, detail).setup().get();
		assertEquals("重庆铁路医院", text(hospital, R.id.text_name));
		assertEquals("渝中区1号", text(hospital, R.id.text_address));
		assertEquals("023-1234", text(hospital, R.id.text_phone_number));
	}

	@Test
	public void institutionsAreSearchedWhenThePlacesFailToLoad() throws Exception {
		// No reply is registered for the places call; the search and the refresh must still go
		// out.
		server.reply("/mobile/queryTJJGBasicInfo.do", HOSPITALS);
		HealthExaminationOrganizationActivity list = Robolectric.buildActivity(HealthExaminationOrganizationActivity.class,
				tile(0, HealthExaminationOrganizationActivity.class)).setup().get();
		ListView orgs = list.findViewById(R.id.xlv_orgnization);
		// One places request is made on load and none again, while both institutions still appear.
		waitUntil(() -> rows(orgs).getCount() == 2 && server.requests("/mobile/getAddresses.do").size() == 1);
		list.findViewById(R.id.btn_search).performClick();
		// A refresh after the search makes the third request; it still sends an empty place, since
		// no place could be chosen.
		list.onRefresh();
		waitUntil(() -> server.requests("/mobile/queryTJJGBasicInfo.do").size() == 3);
		assertEquals("", server.requests("/mobile/queryTJJGBasicInfo.do").get(2).param("TJJGNameSd"));
	}

	@Test
	public void chosenInstitutionShowsPackageAndBaseItems() throws Exception {
		server.reply("/mobile/queryReportInfo.do", CHOSEN);
		server.reply("/mobile/queryTjjgTjlbMX.do", "[{\"TJJG_TJLB_MX_NAME\":\"血常规\",\"TJJG_TJLB_MX_JCNR\":\"血液检查\"}]");
		HealthExaminationOrganizationAndItemActivity chosen = Robolectric.buildActivity(HealthExaminationOrganizationAndItemActivity.class,
				tile(1, HealthExaminationOrganizationAndItemActivity.class)).setup().get();
		// Waits until the text has been filled from the reply.
		waitUntil(() -> text(chosen, R.id.tv_examine_org).contains("医院"));
		assertEquals("体检机构：成都铁路医院", text(chosen, R.id.tv_examine_org));
		assertEquals("基础套餐：男职工套餐", text(chosen, R.id.tv_base));
		// SFDJ "0" is shown as not yet examined.
		assertEquals("是否体检：未体检", text(chosen, R.id.tv_has_ensure));
		assertEquals("审核状态：审核通过", text(chosen, R.id.tv_audit_state));

		// Opening the base section loads that package's items by the report's package id, L1, with
		// the base-item flag.
		chosen.findViewById(R.id.ll_base).performClick();
		ListView base = chosen.findViewById(R.id.lv_base);
		waitUntil(() -> base.getAdapter().getCount() == 1);
		StandInServer.Request items = server.requests("/mobile/queryTjjgTjlbMX.do").get(0);
		assertEquals("L1", items.param("tjlbid"));
		assertEquals("基础项目", items.param("mxsfkx"));
		View row = base.getAdapter().getView(0, null, base);
		assertEquals("血常规", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void changingInstitutionNeedsAnotherOneAndGoesOnToTheItems() throws Exception {
		server.reply("/mobile/queryTJJGInfoByPerson.do", CHOSEN);
		server.reply("/mobile/queryTJJGInfoByDWId.do", HOSPITALS);
		server.reply("/mobile/addReportInfo.do", "{\"success\":true}");
		HealthExaminationOrganizationSelectAndUpdateActivity change = Robolectric.buildActivity(HealthExaminationOrganizationSelectAndUpdateActivity.class,
				tile(2, HealthExaminationOrganizationSelectAndUpdateActivity.class)).setup().get();
		ListView orgs = change.findViewById(R.id.lv_organization);
		waitUntil(() -> orgs.getAdapter().getCount() == 2);
		assertEquals("成都铁路医院", text(change, R.id.tv_sel_organization));
		// Institutions to choose from are asked for with type set to the exam-hospital value.
		assertEquals("体检医院", server.requests("/mobile/queryTJJGInfoByDWId.do").get(0).param("type"));

		change.findViewById(R.id.btn_update).performClick();
		// Update is refused until a row is picked, and refused again when the pick equals the
		// current institution, H1.
		assertEquals("请先选择体检机构", ShadowToast.getTextOfLatestToast());
		orgs.getAdapter().getView(0, null, orgs).findViewById(R.id.tv_name).performClick();
		change.findViewById(R.id.btn_update).performClick();
		assertEquals("请选择不同的医疗机构", ShadowToast.getTextOfLatestToast());

		// Picking H2 passes both checks and brings up a confirmation that names it.
		orgs.getAdapter().getView(1, null, orgs).findViewById(R.id.tv_name).performClick();
		change.findViewById(R.id.btn_update).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认选择体检机构:重庆铁路医院？", ((TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
		confirm.findViewById(R.id.custom_dialog_positive).performClick();
		// Waiting for the next screen covers the save request that precedes it.
		waitUntil(() -> shadowOf(change).peekNextStartedActivity() != null);
		StandInServer.Request sent = server.requests("/mobile/addReportInfo.do").get(0);
		assertEquals("H2", sent.param("hospitalId"));
		assertEquals("重庆铁路医院", sent.param("hospital"));
		Intent items = shadowOf(change).getNextStartedActivity();
		assertEquals(HealthyProjectUpdateActivity.class.getName(), items.getComponent().getClassName());
		assertEquals("H2", items.getStringExtra("hospitalId"));
		// type 1 together with hospitalId is the entry that the last items test shows listing
		// items by hospital.
		assertEquals(1, items.getIntExtra("type", 0));
	}

	@Test
	public void optionalItemMustDifferAndIsSaved() throws Exception {
		server.reply("/mobile/queryReportInfo.do", CHOSEN);
		server.reply("/mobile/queryZXXLsitByTJLBId.do", "[{\"TJJG_TJLB_ZXX_ID\":\"Z1\",\"TJJG_TJLB_ZXX_NAME\":\"胃镜\",\"TJJG_TJLB_ZXX_TJXM\":\"胃镜\"},"
				+ "{\"TJJG_TJLB_ZXX_ID\":\"Z2\",\"TJJG_TJLB_ZXX_NAME\":\"肠镜\",\"TJJG_TJLB_ZXX_TJXM\":\"肠镜\"}]");
		server.reply("/mobile/updateReportInfoByIdCardAndReportId.do", "{\"success\":true,\"message\":\"修改成功\"}");
		HealthyProjectUpdateActivity items = Robolectric.buildActivity(HealthyProjectUpdateActivity.class,
				tile(3, HealthyProjectUpdateActivity.class)).setup().get();
		ListView list = items.findViewById(R.id.lv_self_project_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Items are loaded by the report's package id, L1.
		assertEquals("L1", server.requests("/mobile/queryZXXLsitByTJLBId.do").get(0).param("tjlbId"));

		items.findViewById(R.id.bt_submit).performClick();
		// Submitting while the current item, Z1, is still selected is refused.
		assertEquals("请选择其他不同体检项目", ShadowToast.getTextOfLatestToast());
		// Row 1 is Z2, a different item, so the submit goes on to the confirmation dialog.
		list.getAdapter().getView(1, null, list).performClick();
		items.findViewById(R.id.bt_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		// The screen closes after the update reply, and the toast shows the server's message.
		waitUntil(() -> items.isFinishing());
		StandInServer.Request sent = server.requests("/mobile/updateReportInfoByIdCardAndReportId.do").get(0);
		assertEquals("Z2", sent.param("reportInfoZxxId"));
		assertEquals("肠镜", sent.param("reportInfoZxx"));
		assertEquals("R1", sent.param("reportInfoId"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(items.isFinishing());
	}

	@Test
	public void hospitalItemsAreListedWithoutAReport() throws Exception {
		// With an empty report list, the items come from the hospital id in the intent instead.
		server.reply("/mobile/queryReportInfo.do", "[]");
		server.reply("/mobile/queryZXXByTJJGId.do", "[{\"TJJG_TJLB_ZXX_ID\":\"Z1\",\"TJJG_TJLB_ZXX_NAME\":\"胃镜\"},{\"TJJG_TJLB_ZXX_ID\":\"Z2\",\"TJJG_TJLB_ZXX_NAME\":\"肠镜\"}]");
		HealthyProjectUpdateActivity items = Robolectric.buildActivity(HealthyProjectUpdateActivity.class,
				new Intent().putExtra("hospitalId", "H2").putExtra("hospital", "重庆铁路医院").putExtra("type", 1)).setup().get();
		ListView list = items.findViewById(R.id.lv_self_project_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("H2", server.requests("/mobile/queryZXXByTJJGId.do").get(0).param("hospitalId"));
	}

	@Test
	public void introductionIsAskedForByItsModule() throws Exception {
		server.reply("/mobile/queryPublicInfo.do", "[{\"ID\":\"70\",\"ZP\":\"/upload/tjjj.jpg\"}]");
		server.reply("/mobile/queryJCCheck.do", "{\"state\":\"1\",\"message\":\"已点赞\"}");
		// Tile 5 opens the long-form information screen with the introduction module name.
		Robolectric.buildActivity(MyRailwayComInformationForLongActivity.class, tile(5, MyRailwayComInformationForLongActivity.class)).setup();
		waitUntil(() -> !server.requests("/mobile/queryJCCheck.do").isEmpty());
		assertEquals("体检简介", server.requests("/mobile/queryPublicInfo.do").get(0).param("infoType"));
		// The like state is checked with the record ID from the info reply.
		assertEquals("70", server.requests("/mobile/queryJCCheck.do").get(0).param("typeId"));
	}
}
