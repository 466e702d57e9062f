/*
 * Shows a full-screen web page for one document, chosen by whichever id the launching intent
 * carries. onCreate shows a loading dialog, reads the three ids, builds the report address from
 * the first id that is set, configures the WebView and loads the page. The page-finished callback
 * dismisses the dialog, so startProgressDialog and stopProgressDialog share the dialog field.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvarel.widgets.CustomProgressDialog;

/**
 * 打开WebView
 *
 */
public class BooksWebView4AqjdActivity extends FragmentActivity {
    private String url;

    public Context context;

    private WebView mWebView;

    private CustomProgressDialog progressDialog = null;

    /**
     * The value -1 is both the default when the intent lacks this extra and the "unset" marker
     * tested in onCreate.
     */
    private int checkNotificationId = -1;

    private int superviseNotificationId = -1;

    private int superviseCommandId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_books_webview_aqjd);

        startProgressDialog();
        context = this;
        checkNotificationId = getIntent().getIntExtra("checkNotificationId", -1);
        superviseNotificationId = getIntent().getIntExtra("superviseNotificationId", -1);
        superviseCommandId = getIntent().getIntExtra("superviseCommandId", -1);

        // The ids are checked in this order, so when several are set the check notification id
        // wins, then the supervise notification id, then the command id.
        if (checkNotificationId != -1) {
            url = "http://10.192.32.117:8181/ReportServer?reportlet=\u5b89\u5168\u76d1\u7763/\u5b89\u76d12.0/\u5b89\u5168\u68c0\u67e5\u4e09\u4e66/\u5b89\u5168\u68c0\u67e5\u901a\u77e5\u4e66.cpt&__bypagesize__=false&checkNotificationId="
                    + checkNotificationId;
        } else if (superviseNotificationId != -1) {
            url = "http://10.192.32.117:8181/ReportServer?reportlet=\u5b89\u5168\u76d1\u7763/\u5b89\u76d12.0/\u5b89\u5168\u68c0\u67e5\u4e09\u4e66/\u5b89\u5168\u76d1\u5bdf\u901a\u77e5\u4e66.cpt&__bypagesize__=false&superviseNotificationId="
                    + superviseNotificationId;
        } else if (superviseCommandId != -1) {
            url = "http://10.192.32.117:8181/ReportServer?reportlet=\u5b89\u5168\u76d1\u7763/\u5b89\u76d12.0/\u5b89\u5168\u68c0\u67e5\u4e09\u4e66/\u5b89\u5168\u76d1\u5bdf\u6307\u4ee4\u4e66.cpt&__bypagesize__=false&superviseCommandId="
                    + superviseCommandId;
        }
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With caching disabled, each load goes to the network rather than reusing a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // Only onPageFinished is overridden, so the dialog is hidden once loading ends.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
            }
        });
        mWebView.loadUrl(url);
    }

    private void startProgressDialog() {
        // An existing dialog is reused; a new one is created only while the field is null.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes repeat calls, such as a second onPageFinished, do nothing.
            progressDialog = null;
        }
    }
}
