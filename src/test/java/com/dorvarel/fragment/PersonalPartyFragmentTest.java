/*
 * Checks the party personal tab against three canned replies: the party message, the branch
 * secretaries looked up by job name, and the cooperation teams. The tab sends the person's ID card
 * first, then uses the branch id from that reply to ask for the secretaries, so the secretary
 * request can only follow the first reply. The test waits on both the teams text and that chained
 * request before it reads any label, because the replies are handled off the main thread.
 */
package com.dorvarel.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dorvarel.activity.DorvarelTestBase;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The personal tab of the party homes shows my branch, its secretary, my political birthday and my teams. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPartyFragmentTest extends DorvarelTestBase {
	@Before
	public void setUp() throws Exception {
		// Only the department name is set here; the ID card the first request carries comes from
		// the shared person prepared in DorvarelTestBase.
		SystemConstant.person.BMNAME = "运转车间";
	}

	@Test
	public void partyProfileIsShown() throws Exception {
		// All replies are registered before the fragment is attached, since the requests start as
		// soon as its view is created.
		server.reply("/mobile/partyMessage.do", "{\"success\":true,\"msg\":{\"dangDepartment\":{\"id\":\"D1\",\"text\":\"运转车间党支部\"},\"person\":{\"jrzgzzrq\":\"20010701\"}}}");
		server.reply("/mobile/getDangPersonJobByJobName.do", "{\"success\":true,\"msg\":[{\"xm\":\"李四\"},{\"xm\":\"王五\"}]}");
		server.reply("/mobile/myCooperationTeam.do", "{\"success\":true,\"msg\":[{\"teamNameStr\":\"党员突击队\"},{\"teamNameStr\":\"青年志愿队\"}]}");
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PersonalPartyFragment tab = new PersonalPartyFragment();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		TextView teams = tab.getView().findViewById(R.id.text_my_ps_info_teams);
		waitUntil(() -> teams.getText().length() > 0 && server.requests("/mobile/getDangPersonJobByJobName.do").size() > 0);
		// The secretary label is filled only after the chained reply, and its prefix "支部书记：" alone
		// is five characters, so a length above 5 means names have arrived.
		waitUntil(() -> ((TextView) tab.getView().findViewById(R.id.personal_party_secretary)).getText().length() > 5);

		assertEquals("510100198001010011", server.requests("/mobile/partyMessage.do").get(0).param("idCard"));
		StandInServer.Request secretary = server.requests("/mobile/getDangPersonJobByJobName.do").get(0);
		// The lookup reuses dangDepartment's id, D1, from the first reply.
		assertEquals("D1", secretary.param("id"));
		// The job is asked for by the fixed name "支部书记", not by anything from the replies.
		assertEquals("支部书记", secretary.param("text"));
		assertEquals("所在党支部：运转车间党支部", ((TextView) tab.getView().findViewById(R.id.personal_party_department)).getText().toString());
		// The jrzgzzrq value 20010701 is split as yyyyMMdd into 2001, 07 and 01 and written with
		// Chinese units.
		assertEquals("政治生日：2001年07月01日", ((TextView) tab.getView().findViewById(R.id.personal_party_birthday)).getText().toString());
		// Names are joined with "、" in the order the reply lists them.
		assertEquals("支部书记：李四、王五", ((TextView) tab.getView().findViewById(R.id.personal_party_secretary)).getText().toString());
		assertEquals("我的队伍（三支队伍）：党员突击队、青年志愿队", teams.getText().toString());
	}
}
