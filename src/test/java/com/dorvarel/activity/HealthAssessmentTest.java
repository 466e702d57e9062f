/*
 * Follows the health-assessment tile to the record list, and from a record to the report check and
 * the questionnaire choices. The record list asks for records by ID card and adds one row per
 * record. The report link asks for the general assessment by REPORT_NO; when msg is empty it shows
 * a please-wait message in the app's dialog. The evaluate link passes REPORT_NO on, and each
 * questionnaire kind opens a path built from the server address, the type, the card, the sid and
 * the report id.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvilia.home.MyGridHealthyAdapter;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My health assessment records, the report not yet made, and the questionnaires of a record. */
@RunWith(RobolectricTestRunner.class)
public class HealthAssessmentTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Static sid that goes into the questionnaire paths; it is set before any screen starts.
		SystemConstant.person.sid = "sid1";
	}

	@Test
	public void recordOpensItsQuestionnaires() throws Exception {
		server.reply("/mobile/queryHealthyInfoBase.do", "[{\"REPORT_NO\":\"RP1\",\"REPORT_TIME\":\"2020-04-01\",\"UNIT\":\"成都铁路医院\",\"GENDER\":\"1\",\"CUSTOMER_NAME\":\"张三\",\"AGE\":\"40\"}]");
		// An empty msg is the case that produces the not-yet-made message.
		server.reply("/mobile/getHealthyAskGeneral.do", "{\"msg\":\"\"}");
		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		new MyGridHealthyAdapter(tab).getView(1, null, new GridView(tab)).performClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(MyEmpDynamicHealthyInforActivity.class.getName(), open.getComponent().getClassName());

		MyEmpDynamicHealthyInforActivity records = Robolectric.buildActivity(MyEmpDynamicHealthyInforActivity.class, open).setup().get();
		LinearLayout rows = records.findViewById(R.id.dynamicInforLinearLayout);
		// One record in the reply gives exactly one row.
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("510100198001010011", server.requests("/mobile/queryHealthyInfoBase.do").get(0).param("idCard"));
		assertEquals("成都铁路医院", ((TextView) rows.findViewById(R.id.text_unit)).getText().toString());
		// GENDER "1" is shown as the male label.
		assertEquals("男", ((TextView) rows.findViewById(R.id.text_gender)).getText().toString());

		rows.findViewById(R.id.text_report).performClick();
		waitUntil(() -> !server.requests("/mobile/getHealthyAskGeneral.do").isEmpty() && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null);
		assertEquals("RP1", server.requests("/mobile/getHealthyAskGeneral.do").get(0).param("reportId"));
		assertEquals("健康评估需要专业机构统一实施,请耐心等待.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());

		// The evaluate link starts the questionnaire chooser and passes the record's REPORT_NO on.
		rows.findViewById(R.id.text_evaluate).performClick();
		Intent kinds = shadowOf(records).getNextStartedActivity();
		assertEquals("RP1", kinds.getStringExtra("reportNo"));
		QuestionnaireInformationActivity choose = Robolectric.buildActivity(QuestionnaireInformationActivity.class, kinds).setup().get();
		choose.findViewById(R.id.home_index_common).performClick();
		// The type 1 (general) path includes the person's name from the record; the type 2
		// (psychology) path leaves it out.
		assertEquals("http://203.0.113.10:8781/mobile/queryHealthyAskList.do?type=1&idCard=510100198001010011&personName=张三&sid=sid1&reportId=RP1",
				shadowOf(choose).getNextStartedActivity().getStringExtra("path"));
		choose.findViewById(R.id.home_index_psychology).performClick();
		assertEquals("http://203.0.113.10:8781/mobile/queryHealthyAskList.do?type=2&idCard=510100198001010011&sid=sid1&reportId=RP1",
				shadowOf(choose).getNextStartedActivity().getStringExtra("path"));
	}
}
