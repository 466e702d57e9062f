package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.ProblemClassifyQueryActivity;

/**
 * 问题分类选择（与 zgjc 的 ProblemClassifyQueryActivity 同一页面）
 */
public class ProblemClassifyQuery4AqjdActivity extends ProblemClassifyQueryActivity {
}
