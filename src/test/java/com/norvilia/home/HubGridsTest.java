package com.norvilia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.activity.DorvarelTestBase;
import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.dorvarel.activity.MyEmpAssAdActivity;
import com.dorvarel.activity.MyEmpAssAppActivity;
import com.dorvarel.activity.MyEmpCommutAdviceActivity;
import com.dorvarel.activity.MyEmpCommutAreaPublishActivity;
import com.dorvarel.activity.MyEmpConsultAdviceActivity;
import com.dorvarel.activity.MyEmpConsultQuestionSubmitActivity;
import com.dorvarel.activity.MyEmployeeGuaranteeAdviceActivity;
import com.dorvarel.activity.MyEmployeeHealthyExamAdviceActivity;
import com.dorvarel.activity.MyEmployeeHouseAdviceActivity;
import com.dorvarel.activity.MyEmployeeSalaryAdviceActivity;
import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.dorvarel.activity.MyRailwayRegFrameNewFirActivity;
import com.dorvarel.activity.MyRailwayWorkInsSystemActivity;
import com.dorvarel.activity.PersonalPartyNoticeQueryActivity;
import com.dorvarel.activity.QueryExamGradesActivity;
import com.dorvarel.activity.QueryPracticeGradesActivity;
import com.dorvarel.activity.StudyNoticeActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The grids of com.norvilia.home as the hubs attach them: a tap opens the tile's screen with its extras
 * and, where the grid logs, posts /admin/addLogInfoList.do.
 */
@RunWith(RobolectricTestRunner.class)
public class HubGridsTest extends DorvarelTestBase {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		SystemConstant.person.sid = "sid1";
		// A plain Activity hosts every adapter, and the intents their taps start are recorded on
		// it and read back in tap.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A fresh GridView serves as the parent for inflation; the tile is clicked without being
	 * attached to a window.
	 */
	private Intent tap(BaseAdapter adapter, int position) {
		adapter.getView(position, null, new GridView(activity)).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private List<StandInServer.Request> waitFor(String path, int count) throws InterruptedException {
		waitUntil(() -> server.requests(path).size() >= count);
		return server.requests(path);
	}

	/** Home 咨询建议 → consult hub → its 民生实事 grid opens each consultation screen. */
	@Test
	public void consultHubLivelihoodGridOpensEachConsultation() {
		// Position 6 of the home page's More grid is the consult hub.
		Intent hub = tap(new MyGridHomePageMoreAdapter(activity), 6);
		assertEquals(MyEmpConsultAdviceActivity.class.getName(), hub.getComponent().getClassName());

		MyGridLivelihoodAdapter grid = new MyGridLivelihoodAdapter(activity);
		Class<?>[] expected = { MyEmpCommutAdviceActivity.class, MyEmployeeGuaranteeAdviceActivity.class,
				MyEmployeeHealthyExamAdviceActivity.class, MyEmployeeHouseAdviceActivity.class,
				MyEmployeeSalaryAdviceActivity.class, MyEmpAssAdActivity.class };
		// The grid has exactly these six tiles in this order, and each is tapped in turn.
		assertEquals(expected.length, grid.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i].getName(), tap(grid, i).getComponent().getClassName());
		}
		// The fifth tile carries the labour policy label.
		TextView label = (TextView) grid.getView(4, null, new GridView(activity)).findViewById(R.id.tv_item_textview);
		assertEquals("劳资政策", label.getText().toString());
	}

	/** The commuting info grids and, from the 民生实事 policy list, the social-security grid. */
	@Test
	public void livelihoodInfoGridsOpenListsByModuleName() {
		Intent area = tap(new MyGridEmployeeAreaHubBusInforAdapter(activity), 1);
		assertEquals(MyEmpCommutAreaPublishActivity.class.getName(), area.getComponent().getClassName());
		// Tapping position 1 passes 1 as the index extra.
		assertEquals(1, area.getIntExtra("index", 0));

		Intent window = tap(new MyGridEmployeeCommutingRailwayWindowInforAdapter(activity), 0);
		assertEquals(MyRailwayComInformationMoreActivity.class.getName(), window.getComponent().getClassName());
		assertEquals("签票窗口", window.getStringExtra("moduleName"));

		Intent policy = tap(new MyGridSocialSecuPolicyAdapter(activity), 0);
		assertEquals(HealthyKnowledgeActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals("社保政策宣传", policy.getStringExtra("moduleName"));
	}

	/** The assistance grid of the convenience hub, with the usage log the grid posts. */
	@Test
	public void assistanceGridOpensApplicationAndLogsTheTap() throws Exception {
		Intent apply = tap(new MyGridRailwayAssistanceHelpAdapter(activity), 0);
		assertEquals(MyEmpAssAppActivity.class.getName(), apply.getComponent().getClassName());

		// The log names the person from the shared session, the platform as its type and the
		// tile's action as its content.
		StandInServer.Request log = waitFor("/admin/addLogInfoList.do", 1).get(0);
		assertEquals("510100198001010011", log.param("operator"));
		assertEquals("张三", log.param("operatorName"));
		assertEquals("便民平台", log.param("operatorType"));
		assertEquals("申请帮扶救助", log.param("operatorContent"));
	}

	/** The smart-classroom grids, each tap logged under 智慧课堂. */
	@Test
	public void classroomGridsOpenGradesInstitutionsAndRegulations() throws Exception {
		MyGridGradesQueryAdapter grades = new MyGridGradesQueryAdapter(activity);
		assertEquals(QueryExamGradesActivity.class.getName(), tap(grades, 0).getComponent().getClassName());
		assertEquals(QueryPracticeGradesActivity.class.getName(), tap(grades, 1).getComponent().getClassName());
		assertEquals(MyRailwayWorkInsSystemActivity.class.getName(),
				tap(new MyGridInstitutionBookAdapter(activity), 0).getComponent().getClassName());
		assertEquals(MyRailwayRegFrameNewFirActivity.class.getName(),
				tap(new MyGridTechnicalRegulationAdapter(activity), 0).getComponent().getClassName());

		// Four taps across three grids must give exactly four logs, all under the classroom type.
		List<StandInServer.Request> logs = waitFor("/admin/addLogInfoList.do", 4);
		assertEquals(4, logs.size());
		for (StandInServer.Request log : logs) {
			assertEquals("智慧课堂", log.param("operatorType"));
		}
	}

	/** Rows 90 and 11 through the government hub's meeting and study grids. */
	@Test
	public void governmentGridsOpenMeetingQueryAndStudyNotice() {
		// Position 1 of the meeting grid opens the notice query under that module name.
		Intent query = tap(new MyGridPartyMeetingInforAdapter(activity), 1);
		assertEquals(PersonalPartyNoticeQueryActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("会议查询", query.getStringExtra("moduleName"));
		assertEquals(StudyNoticeActivity.class.getName(),
				tap(new MyGridStudyAdapter(activity), 0).getComponent().getClassName());
	}

	/** The 民生实事 consultation tiles fetch every missing PDF their reply lists, each under its own name. */
	@Test
	public void consultationTilesFetchEveryMissingPdf() throws Exception {
		// The version reply becomes an empty JSON object, and the proxy answers with a PDF header
		// so that each download completes.
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "%PDF-1.4");
		BaseAdapter[] grids = { new MyGridEmployeeCommutPathAdapter(activity), new MyGridEmployeeCommutPivotalAdapter(activity),
				new MyGridEmployeeDisasterAssistanceAdapter(activity), new MyGridEmployeeGuaranteeAdapter(activity),
				new MyGridEmployeeHouseConsultAdapter(activity), new MyGridEmployeeLivingAssistanceAdapter(activity),
				new MyGridEmployeeMedicineAssistanceAdapter(activity), new MyGridEmployeeSalaryAdapter(activity),
				new MyGridEmployeeSingleHouseAdapter(activity) };
		for (BaseAdapter grid : grids) {
			for (int position = 0; position < grid.getCount(); position++) {
				// Naming the files after the adapter class and position keeps every tile's
				// attachments distinct, so one tile's fetches cannot satisfy another's.
				String tile = grid.getClass().getSimpleName() + position;
				// Of the three files listed, only the two PDFs are fetched; c.doc never is.
				assertEquals(tile, Arrays.asList("/upload/" + tile + "a.pdf", "/upload/" + tile + "b.pdf"),
						fetched(grid, position, tile, "a.pdf", "b.pdf", "c.doc"));
			}
		}
	}

	/** The 劳动保护 tile fetches the first PDF of its reply, and with no PDF at all opens the question form. */
	@Test
	public void workProtectionTileFetchesTheFirstPdfOrOpensTheQuestionForm() throws Exception {
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "%PDF-1.4");
		MyGridWorkProtectAdapter grid = new MyGridWorkProtectAdapter(activity);
		// With two PDFs listed, only the first is checked, ldbha.pdf after sorting, and the PDF
		// viewer must open.
		assertEquals(Arrays.asList("/upload/ldbha.pdf"), fetched(grid, 0, "ldbh", "a.pdf", "b.pdf").subList(0, 1));
		assertEquals(MuPDFActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		// With only a .doc listed, no fetch is awaited and the question form is expected instead.
		fetched(grid, 0, "ldbh", "c.doc");
		assertEquals(MyEmpConsultQuestionSubmitActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	/** A consultation tile whose reply lists no PDF opens the question form rather than nothing. */
	@Test
	public void consultationTileWithoutPdfOpensTheQuestionForm() throws Exception {
		fetched(new MyGridEmployeeSalaryAdapter(activity), 0, "gz", "c.doc");
		assertEquals(MyEmpConsultQuestionSubmitActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	/**
	 * Taps the tile with a reply listing /upload/{name}{file} for each file, none of them stored yet, waits
	 * for one fetch fewer than the files listed and returns the fetched attachments, sorted.
	 */
	private List<String> fetched(BaseAdapter grid, int position, String name, String... files) throws Exception {
		// A mounted card with room, so that no download wipes the folder another one writes to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100 total, free and available blocks for the card directory.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		String reply = "";
		for (String file : files) {
			// Each listed file is deleted from the download folder first, so it counts as missing
			// and gets fetched.
			new File(new File(Environment.getExternalStorageDirectory(), "InformationSystem/download"), name + file).delete();
			// The first entry opens the array and later ones are joined by commas, while the
			// closing bracket is added when the reply is set. For name X and files a.pdf and b.pdf
			// this gives two entries, with FJ values /upload/Xa.pdf and /upload/Xb.pdf.
			reply += (reply.isEmpty() ? "[" : ",") + "{\"ID\":\"" + file + "\",\"FJ\":\"/upload/" + name + file + "\"}";
		}
		server.reply("/mobile/queryPublicInfoXXZC.do", reply + "]");
		// Counting the requests first keeps fetches from earlier taps out of the result.
		final int before = server.requests("/file/proxy.do").size();
		tap(grid, position);
		// Waits for one fetch fewer than the files listed: with a.pdf, b.pdf and c.doc it waits
		// for two, and with a single file it waits for none.
		waitUntil(() -> server.requests("/file/proxy.do").size() >= before + files.length - 1);
		List<String> fetched = new ArrayList<String>();
		for (StandInServer.Request request : server.requests("/file/proxy.do").subList(before, server.requests("/file/proxy.do").size())) {
			fetched.add(request.param("url"));
		}
		// Downloads may finish in any order, so the URLs are sorted before comparing.
		Collections.sort(fetched);
		return fetched;
	}

	/** The daily production report opens only when isCheckUserAQRK.do allows it. */
	@Test
	public void dailyReportNeedsPermission() throws Exception {
		MyGridRailwayProductManageInforAdapter grid = new MyGridRailwayProductManageInforAdapter(activity);
		server.reply("/mobile/isCheckUserAQRK.do", "{\"state\":\"-1\"}");
		// Position 4 is the daily report; with state -1 the tap shows a toast and starts nothing.
		tap(grid, 4);
		// Waits on the looper until a toast exists before reading it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("您没有权限查看相关内容!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The permission check sends the signed-in ID card as idCard.
		assertEquals("510100198001010011", server.requests("/mobile/isCheckUserAQRK.do").get(0).param("idCard"));

		// With state 1, the same tap opens the report list under its module name.
		server.reply("/mobile/isCheckUserAQRK.do", "{\"state\":\"1\"}");
		tap(grid, 4);
		Intent report = nextStarted(activity);
		assertEquals(MyRailwayComInformationMoreActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("生产日况", report.getStringExtra("moduleName"));
	}
}
