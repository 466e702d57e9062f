/*
 * Checks the personal tab hosted in a bare FragmentActivity. setUp fills the shared
 * SystemConstant.person before the fragment is attached, because the tab reads that static when
 * its view is built and shows the name from it. The logout test walks the confirm dialog to the
 * login screen and expects the host to finish. The grid test taps the first tile and expects the
 * personal-record screen to start.
 */
package com.dorvarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvarel.activity.MyPersonalInformationActivity;
import com.obrotia.poiandroid.R;
import com.talroza.myloginproject.MainActivity;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tab 3 of the staff home: logging out to the login screen and the way into the personal record. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
	private FragmentActivity home;
	private PersonalFragment tab;

	@Before
	public void setUp() {
		// A fresh Person on every run keeps fields left by other tests out of the tab's labels.
		SystemConstant.person = new Person();
		SystemConstant.person.EM_NAME = "张三";
		SystemConstant.person.BMNAME = "车间";
		SystemConstant.person.EM_IDCARD = "510100199001011234";
		home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tab = new PersonalFragment();
		// commitNow attaches synchronously, so getView is non-null right after it; idling the main
		// looper then runs anything the fragment posted while it was being created.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logoutAfterConfirmGoesBackToLogin() {
		// The label is the prefix "姓名:" and two spaces, followed by the EM_NAME set in setUp.
		assertEquals("姓名:  张三", ((TextView) tab.getView().findViewById(R.id.personal_name)).getText().toString());
		tab.getView().findViewById(R.id.btn_exitlogin).performClick();
		// The latest dialog is the confirmation the exit button just opened; only its positive
		// button leads on to navigation.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.custom_dialog_positive).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		// The host finishing shows the tab closes the activity that holds it as well as starting
		// login.
		assertTrue(home.isFinishing());
	}

	@Test
	public void personalInfoTileOpensMyRecord() {
		GridView grid = tab.getView().findViewById(R.id.gridviewPersonalRecord);
		// getView(0, null, grid) builds a fresh first tile with its click listener attached, so it
		// can be clicked without laying out the grid.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyPersonalInformationActivity.class.getName(), next.getComponent().getClassName());
	}
}
