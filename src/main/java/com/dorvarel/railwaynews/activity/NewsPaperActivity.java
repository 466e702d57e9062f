/*
 * Shows a web page inside a WebView, loading the address passed as the "path" extra. onCreate
 * reads the extras and builds the title bar and WebView, and onResume does the first load once the
 * history is empty. The WebViewClient records each finished page in mHistory, newest first, and
 * sends a usage log entry whenever a page starts. The key listener walks mHistory backwards on
 * Back. setLogInfo and initDownload build that log request and send it on a background thread.
 */
package com.dorvarel.railwaynews.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsPaperActivity extends BaseActivity {

    public String moduleName;
    private Context mContext;
    private WebView webView;
    /**
     * Built from the person's card number, using personCard first and EM_IDCARD only when
     * personCard is null, plus the session id. onCreate replaces it with the "path" extra, which
     * leaves it null when that extra is absent.
     */
    private String urlString = "http://railnews.example:8003/shtml/index.shtml?idCard=" + (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD :
			SystemConstant.person.personCard)
			+ "&sid=" + SystemConstant.person.sid;
    private ProgressBar progressBar;
    /**
     * Holds finished page URLs with the most recent at index 0 and no duplicates. An empty list is
     * what makes onResume load urlString.
     */
    private List<String> mHistory = new ArrayList<String>();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_paper);
        mContext = this;

        moduleName = getIntent().getStringExtra("moduleName");
        urlString = getIntent().getStringExtra("path");
        initTitle();
        initView();
    }

    private void initTitle() {
        TopTitle topTitle = new TopTitle(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftTextOrImageListener(backOnClickListener);
        topTitle.setMiddleTitleText(moduleName);
    }

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webView = initWebView(this, R.id.webview);
        progressBar = initProgressBar(this, R.id.progress);


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);


        settings.setDisplayZoomControls(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // Runs on every page start, including pages reloaded by Back, so each one sends
                // its own log entry with fixed labels and an empty typeId. The endpoint is rebuilt
                // from serverPath each time.
                List<NameValuePair> logPairList = setLogInfo("新闻资讯", "西南铁道报", "");
                SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                initDownload(handler, logPairList, SystemConstant.AddLogInfoList);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A URL already in the list keeps its place, so a page reloaded by Back is not
                // pushed again. Example: with history [B, A], Back removes B and loads A, which is
                // already listed, leaving [A].
                if (!mHistory.contains(url)) {
                    mHistory.add(0, url);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in the same view and returning true keeps links inside this WebView.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("NewsPaper", "ProgressChanged++  "
                        + newProgress);
                // Hiding the bar here as well as in onPageFinished covers either callback arriving
                // first.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView != null && webView.canGoBack()) {
                        // Back goes by mHistory rather than WebView.goBack, so the earlier page is
                        // reloaded from its URL. With one entry left, Back closes the activity.
                        // When the WebView has no back entry, the event is returned unhandled for
                        // default Back handling.
                        if (mHistory.size() > 1) {
                            mHistory.remove(0);
                            webView.loadUrl(mHistory.get(0));
                        } else {
                            mHistory.clear();
                            finish();
                        }

                        return true;
                    }
                }
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        // Only an empty history triggers a load, so returning from another screen keeps the
        // current page. A resume before any page has finished loads the start page again.
        if (mHistory.size() > 0) {
            super.onResume();
        } else {
            super.onResume();
            clearAndLoad(urlString);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void clearAndLoad(String urlFrom) {
        webView.setVisibility(View.VISIBLE);
        mHistory.clear();
        webView.loadUrl(urlFrom);
    }

    /**
     * The operator value prefers EM_IDCARD and the name prefers EM_NAME, falling back to
     * personCard and personName when those are null. operationNum is always "1".
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorType, String operatorContent,
                                               String typeId) {
        ArrayList<NameValuePair> logPairList = new ArrayList<>();
        logPairList.add(new BasicNameValuePair("operationNum", "1"));
        logPairList.add(new BasicNameValuePair("operator",
                SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD));
        logPairList
                .add(new BasicNameValuePair("operatorName",
                        SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
                                : SystemConstant.person.EM_NAME));
        logPairList.add(new BasicNameValuePair("operatorType", operatorType));
        logPairList
                .add(new BasicNameValuePair("operatorContent", operatorContent));
        logPairList.add(new BasicNameValuePair("typeId", typeId));
        return logPairList;
    }

    /**
     * The reply goes to a DownloadTaskNetObserve built on the same handler, not to this activity.
     */
    public void initDownload(Handler handler, List<NameValuePair> pairList,
                              String url) {
        new DownloadThread(handler, pairList, url,
                new DownloadTaskNetObserve(handler)).start();
    }

}
