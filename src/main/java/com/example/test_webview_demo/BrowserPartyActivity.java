/*
 * Reuses BrowserActivity unchanged and colors its title bar red once the parent's onCreate has
 * looked it up.
 */
package com.example.test_webview_demo;

import android.os.Bundle;

import com.obrotia.poiandroid.R;

/**
 * 党建网页浏览界面：与BrowserActivity相同（"path"地址，"title"标题），标题栏为党建红色。
 */
public class BrowserPartyActivity extends BrowserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar.setBackgroundResource(R.color.red);
	}
}
