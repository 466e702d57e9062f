/*
 * Hosts MyRailwayInforFragment in a plain fragment container, so the whole news tab page lives in
 * that fragment.
 */
package com.dorvarel.railwaynews;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvarel.fragment.MyRailwayInforFragment;
import com.obrotia.poiandroid.R;

/**
 * 新闻资讯（侧滑菜单“新闻”、首页宫格“新闻资讯”）：各新闻栏目的标签页
 */
public class MyRaiwayNewsInformationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		// Added only on first creation; after a recreation the restored fragment is kept instead
		// of adding a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new MyRailwayInforFragment()).commit();
		}
	}
}
