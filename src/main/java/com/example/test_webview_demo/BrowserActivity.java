/*
 * Web page screen that loads the intent's path into a WebView with JavaScript and DOM storage on,
 * and shows the intent's title in a title bar. Links open in the same WebView, a progress bar
 * follows loading and hides at 100, and the back key first steps back through web history; the
 * back button closes the screen. Subclasses reach the WebView and the title bar through protected
 * fields.
 */
package com.example.test_webview_demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

/**
 * 网页浏览界面：打开intent里"path"给的地址，标题栏显示"title"。
 */
public class BrowserActivity extends Activity {

	protected WebView mWebView;
	/**
	 * Protected so that subclasses can restyle it once this onCreate has looked it up.
	 */
	protected View mTitleBar;
	private ProgressBar mProgress;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		mTitleBar = findViewById(R.id.browser_title_bar);
		TextView title = (TextView) findViewById(R.id.browser_title);
		mProgress = (ProgressBar) findViewById(R.id.browser_progress);
		mWebView = (WebView) findViewById(R.id.browser_webview);
		findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(getIntent().getStringExtra("title"));

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A wide viewport with overview mode scales pages laid out for a wide screen to fit this
		// one.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load every link itself instead of handing it
				// to another app.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String path = getIntent().getStringExtra("path");
		// With no path the WebView stays blank.
		if (path != null) {
			mWebView.loadUrl(path);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页内后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		mWebView.destroy();
		super.onDestroy();
	}
}
