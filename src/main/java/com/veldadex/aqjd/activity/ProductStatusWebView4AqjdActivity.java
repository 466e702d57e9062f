/*
 * Loads the address returned by getUrl into a WebView with JavaScript, a wide viewport,
 * fit-to-screen overview and built-in zoom enabled. Subclasses change only where the address comes
 * from.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 生产系统问题处理状态页面（WebView 打开传入的 url）
 */
public class ProductStatusWebView4AqjdActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_webview_aqjd);
        WebView mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        // A plain WebViewClient keeps links the user follows inside this WebView instead of
        // passing them to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getUrl());
    }

    /**
     * Hook for subclasses; returns null when the intent has no "url" extra.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
