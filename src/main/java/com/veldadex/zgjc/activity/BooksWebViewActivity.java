/*
 * Shows one of three safety documents, rendered as a report by a report server, full-screen in a
 * WebView. onCreate picks the report from whichever id extra the launching intent carries, builds
 * its URL and loads it. A progress dialog opens at creation and closes once the WebView reports
 * the page finished.
 */
package com.veldadex.zgjc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldadex.zgjc.R;
import com.dorvarel.widgets.CustomProgressDialog;

/**
 * 安全三书BooksWebViewActivity
 */
public class BooksWebViewActivity extends FragmentActivity {
	public Context context;
	private WebView mWebView;
	private String url;
	private CustomProgressDialog progressDialog = null;
	private int checkNotificationId = -1; // 安全检查通知书Id
	private int superviseNotificationId = -1; // 安全监察通知书Id
	private int superviseCommandId = -1; // 安全监察指令书Id

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_books_webview);
		startProgressDialog();
		context = this;
		// Each id falls back to -1 when its extra is absent, and -1 means that document was not
		// requested.
		checkNotificationId = getIntent().getIntExtra("checkNotificationId", -1);
		superviseNotificationId = getIntent().getIntExtra("superviseNotificationId", -1);
		superviseCommandId = getIntent().getIntExtra("superviseCommandId", -1);
		// Ids are tested in this order, so an intent carrying more than one shows the check
		// notification first, then the supervision notification.
		if (checkNotificationId != -1) {
			url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId=" + checkNotificationId;
		}else if(superviseNotificationId != -1){
			url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察通知书.cpt&__bypagesize__=false&superviseNotificationId=" + superviseNotificationId;
		}else if(superviseCommandId != -1){
			url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + superviseCommandId;
		}
		mWebView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// With no cache, each opening fetches the report again from the server.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A wide viewport with overview mode scales the report page down to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载完成
				stopProgressDialog();
			}});

		mWebView.loadUrl(url);
	}

	/**
	 * A dialog is created only when none exists, so a new one is built after stopProgressDialog
	 * has cleared the field.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
