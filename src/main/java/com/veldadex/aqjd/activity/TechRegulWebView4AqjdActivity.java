/*
 * Same WebView page, but it reads the address from the intent's "path" extra instead of "url".
 */
package com.veldadex.aqjd.activity;

/**
 * 技术规章查询页面（WebView 打开传入的 path）
 */
public class TechRegulWebView4AqjdActivity extends ProductStatusWebView4AqjdActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("path");
    }
}
