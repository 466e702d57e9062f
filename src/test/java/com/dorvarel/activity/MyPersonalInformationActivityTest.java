/*
 * Checks the personal record screen, which fills its fields only from the Person set in setUp;
 * this class therefore doesn't extend the shared test base. A person with a party join date and no
 * GBBZ sees the party row and the technical level row, with the union row hidden. GBBZ 工人 with no
 * join date hides the party, technical level and major job rows and shows the default duty text.
 */
package com.dorvarel.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My personal record, read from the logged-in Person; party/union rows and cadre rows by the record. */
@RunWith(RobolectricTestRunner.class)
public class MyPersonalInformationActivityTest {

	@Before
	public void setUp() {
		// A new Person replaces whatever earlier tests left in the global, so each test starts
		// from only these fields.
		SystemConstant.person = new Person();
		SystemConstant.person.EM_NAME = "张三";
		SystemConstant.person.EM_EGENDER = "1";
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		SystemConstant.person.EM_BIRTHDAY = "1990-01-01";
		SystemConstant.person.EM_RDRQ = "2012-07-01";
	}

	private static String text(MyPersonalInformationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRecordOfTheLoggedInPerson() {
		MyPersonalInformationActivity cadre = Robolectric.buildActivity(MyPersonalInformationActivity.class).setup().get();
		assertEquals("张三", text(cadre, R.id.text_my_ps_infor_name));
		// EM_EGENDER "1" is shown as 男.
		assertEquals("男", text(cadre, R.id.text_my_ps_infor_sex));
		assertEquals("510100199001011234", text(cadre, R.id.text_my_ps_infor_id_cards));
		assertEquals("2012-07-01", text(cadre, R.id.text_my_ps_infor_join_party_time));
		assertEquals(View.VISIBLE, cadre.findViewById(R.id.partyLine).getVisibility());
		assertEquals(View.GONE, cadre.findViewById(R.id.unionLine).getVisibility());
		assertEquals(View.VISIBLE, cadre.findViewById(R.id.technical_level_line).getVisibility());
	}

	@Test
	public void aWorkerWithoutPartyDateSeesNeitherRow() {
		// Setting GBBZ while clearing the join date changes which rows the screen hides.
		SystemConstant.person.GBBZ = "工人";
		SystemConstant.person.EM_RDRQ = null;
		MyPersonalInformationActivity worker = Robolectric.buildActivity(MyPersonalInformationActivity.class).setup().get();
		assertEquals(View.GONE, worker.findViewById(R.id.partyLine).getVisibility());
		assertEquals(View.GONE, worker.findViewById(R.id.technical_level_line).getVisibility());
		assertEquals(View.GONE, worker.findViewById(R.id.major_job_line).getVisibility());
		// The duty field falls back to the infor_duty string resource.
		assertEquals(worker.getString(R.string.infor_duty), text(worker, R.id.text_part_duty));
	}
}
