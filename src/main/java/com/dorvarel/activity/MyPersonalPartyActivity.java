/*
 * Hosts PersonalPartyFragment in a plain fragment container, so the personal party information
 * page lives entirely in that fragment.
 */
package com.dorvarel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvarel.fragment.PersonalPartyFragment;
import com.obrotia.poiandroid.R;

/**
 * 我的组织（党员首页宫格）：所在党支部、支部书记、政治生日、三队一岗、组织身份等个人党员信息
 */
public class MyPersonalPartyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		// The fragment is added only on first creation. After a recreation the fragment manager
		// restores the existing one, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new PersonalPartyFragment()).commit();
		}
	}
}
