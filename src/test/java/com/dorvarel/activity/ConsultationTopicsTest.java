/*
 * Covers the consultation screens whose tiles look up a policy file for their topic. Each test
 * opens a screen, taps one grid tile and inspects the intent the screen starts once the lookup
 * reply is handled. The default reply is an empty list. That leads to a not-found toast and the
 * question form, which carries up to five category extras, qqlx1 to qqlx5. A reply with an
 * attachment path leads to the PDF viewer instead: the file is downloaded through the file proxy
 * unless it already sits in the download folder.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.artifex.mupdf.MuPDFActivity;
import com.obrotia.poiandroid.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each consultation screen's tile asks queryPublicInfoXXZC.do for its topic's policy file; a PDF is
 * fetched through the file proxy and opened, no file opens the question form filed under the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTopicsTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Empty list by default, so every test that doesn't override this reply takes the no-file
		// path to the form.
		server.reply("/mobile/queryPublicInfoXXZC.do", "[]");
	}

	/** Opens the screen, taps the tile and returns the screen it opens once the reply has been handled. */
	private Intent consult(Class<? extends Activity> screen, int gridId, int position) throws Exception {
		// Built without an intent; the screen's own layout decides which grids exist, so gridId
		// must belong to this screen.
		final Activity activity = Robolectric.buildActivity(screen).setup().get();
		GridView grid = (GridView) activity.findViewById(gridId);
		grid.getAdapter().getView(position, null, grid).performClick();
		return nextStarted(activity);
	}

	private String askedTopic() {
		// Reads only the first lookup, so in a test that consults twice this still returns the
		// topic asked first.
		return server.requests("/mobile/queryPublicInfoXXZC.do").get(0).param("infoType");
	}

	/**
	 * Checks the no-file outcome: the form screen, the fixed first-level category, the given
	 * second and third levels, and the not-found toast. Passing null asserts that a level is
	 * absent from the intent.
	 */
	private static void assertForm(Intent form, String qqlx2, String qqlx3) {
		assertEquals(MyEmpConsultQuestionSubmitActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("咨询建议", form.getStringExtra("qqlx1"));
		assertEquals(qqlx2, form.getStringExtra("qqlx2"));
		assertEquals(qqlx3, form.getStringExtra("qqlx3"));
		assertEquals("未找到相关文件", ShadowToast.getTextOfLatestToast());
	}

	/** Commuting «range» consultation. */
	@Test
	public void commutingRangeWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmpCommutAdviceActivity.class, R.id.gridviewEmployeeCommutHigh, 0);
		assertEquals("通勤范围咨询", askedTopic());
		assertForm(form, "民生实事", "职工通勤咨询");
	}

	/** The pension policy PDF is downloaded through the proxy of the pinged server and opened in the viewer. */
	@Test
	public void pensionPolicyPdfIsDownloadedAndOpened() throws Exception {
		// An attachment reply, plus the version and proxy replies that a fresh download uses; the
		// cached-file test below shows that neither endpoint is called when the file already
		// exists.
		server.reply("/mobile/queryPublicInfoXXZC.do", "[{\"ID\":\"31\",\"FJ\":\"/upload/policy/yanglao.pdf\"}]");
		server.reply("/admin/getAPKVersion.do", "{}");
		server.reply("/file/proxy.do", "%PDF-1.4 养老保险政策");
		Intent pdf = consult(MyEmployeeGuaranteeAdviceActivity.class, R.id.gridviewEmployeeGuarantee, 0);
		assertEquals("社会保障咨询", askedTopic());
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("养老保险咨询", pdf.getStringExtra("qqlx4"));
		assertEquals("31", pdf.getStringExtra("typeId"));
		assertEquals("/upload/policy/yanglao.pdf", server.requests("/file/proxy.do").get(0).param("url"));
		// The file is named after the last segment of the attachment path:
		// /upload/policy/yanglao.pdf gives yanglao.pdf. Its non-zero length shows the proxy body
		// was written into it.
		File file = new File(pdf.getData().getPath());
		assertEquals("yanglao.pdf", file.getName());
		assertTrue(file.length() > 0);
	}

	/** Health-exam consultation; the medical-train tile opens the publicity pages. */
	@Test
	public void healthExamWithoutFileOpensFormAndMedicalTrainShowsPublicity() throws Exception {
		Intent form = consult(MyEmployeeHealthyExamAdviceActivity.class, R.id.gridviewEmployeeHealthyExam, 0);
		assertEquals("健康体检咨询", askedTopic());
		assertForm(form, "民生实事", "健康体检咨询");

		// Tile 1 of a freshly built health-exam screen opens the medical-train publicity list
		// rather than the form.
		Intent list = consult(MyEmployeeHealthyExamAdviceActivity.class, R.id.gridviewEmployeeHealthyExam, 1);
		assertEquals(MyRailwayMedicinePublicityListActivity.class.getName(), list.getComponent().getClassName());
		Activity publicity = Robolectric.buildActivity(MyRailwayMedicinePublicityListActivity.class, list).setup().get();
		publicity.findViewById(R.id.text_my_railway_medicine_publicity_list_1).performClick();
		Intent part = shadowOf(publicity).getNextStartedActivity();
		assertEquals(MyRailwayMedicinePublicityPartOneActivity.class.getName(), part.getComponent().getClassName());
		// Only checks that setup of the part-one screen completes without throwing.
		Robolectric.buildActivity(MyRailwayMedicinePublicityPartOneActivity.class, part).setup();
	}

	/** Single-dormitory allocation consultation. */
	@Test
	public void dormitoryAllocationWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmployeeHouseAdviceActivity.class, R.id.gridviewEmployeeSingleHouse, 0);
		assertEquals("单身宿舍分配咨询", askedTopic());
		assertForm(form, "民生实事", "单身宿舍及住房咨询");
	}

	/** Wage consultation. */
	@Test
	public void wageWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmployeeSalaryAdviceActivity.class, R.id.gridviewEmployeeSalary, 0);
		assertEquals("劳资政策咨询", askedTopic());
		assertForm(form, "民生实事", "劳资政策咨询");
		// The wage tile also fills a fourth category level.
		assertEquals("工资咨询", form.getStringExtra("qqlx4"));
	}

	/** Hardship-criteria consultation. */
	@Test
	public void hardshipCriteriaWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmpAssAdActivity.class, R.id.gridviewEmployeeLivingAssistance, 0);
		assertEquals("困难界定咨询", askedTopic());
		assertForm(form, "民生实事", "帮扶救助咨询");
		// This tile fills a fifth level equal to the topic it asked about.
		assertEquals("困难界定咨询", form.getStringExtra("qqlx5"));
	}

	/** Factory-affairs openness. */
	@Test
	public void factoryAffairsWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmpConsultAdviceActivity.class, R.id.gridviewFactoryAffair, 0);
		assertEquals("厂务公开", askedTopic());
		assertForm(form, "厂务公开", "制度公开咨询");
	}

	/** Labour protection. */
	@Test
	public void labourProtectionWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmpConsultAdviceActivity.class, R.id.gridviewWorkProtect, 0);
		assertEquals("劳动保护", askedTopic());
		// Labour protection has no third level, so the form's qqlx3 extra is absent.
		assertForm(form, "劳动保护", null);
	}

	/** Cultural life, the TV tile. */
	@Test
	public void cultureTvWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmpConsultAdviceActivity.class, R.id.gridviewCultrueLiving, 0);
		assertEquals("电视收看咨询", askedTopic());
		assertForm(form, "文化生活", "电视收看咨询");
	}

	/** Other advice. */
	@Test
	public void otherAdviceWithoutFileOpensTheForm() throws Exception {
		Intent form = consult(MyEmpConsultAdviceActivity.class, R.id.gridviewOtherAdvice, 0);
		assertEquals("其他意见", askedTopic());
		assertForm(form, "其他意见", "其他咨询建议");
	}

	/** A policy file downloaded before opens at once: no ping, no download. */
	@Test
	public void downloadedPolicyOpensWithoutDownloading() throws Exception {
		// Seeds the download folder with the name the attachment path ends in, so the screen finds
		// the file locally.
		File directory = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");
		directory.mkdirs();
		java.nio.file.Files.write(new File(directory, "cwgk.pdf").toPath(), "%PDF-1.4".getBytes());
		server.reply("/mobile/queryPublicInfoXXZC.do", "[{\"ID\":\"44\",\"FJ\":\"/upload/policy/cwgk.pdf\"}]");
		Intent pdf = consult(MyEmpConsultAdviceActivity.class, R.id.gridviewFactoryAffair, 0);
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("44", pdf.getStringExtra("typeId"));
		assertEquals(new File(directory, "cwgk.pdf").getPath(), pdf.getData().getPath());
		// Zero requests to the version and proxy endpoints show the existing copy was opened as it
		// was.
		assertEquals(0, server.requests("/admin/getAPKVersion.do").size());
		assertEquals(0, server.requests("/file/proxy.do").size());
	}
}
