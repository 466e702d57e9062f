/*
 * Hosts MyBrandsFragment in one container. It is added only on a fresh start; after recreation the
 * fragment manager restores the existing fragment, so the savedInstanceState check prevents a
 * duplicate.
 */
package com.dorvarel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvarel.fragment.MyBrandsFragment;
import com.obrotia.poiandroid.R;

/**
 * 我的品牌（党内生活“我的品牌”）：本人参与的党建品牌列表
 */
public class MyBrandsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new MyBrandsFragment()).commit();
		}
	}
}
