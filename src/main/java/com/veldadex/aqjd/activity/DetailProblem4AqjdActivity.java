/*
 * Shows this module's problems in the shared detail screen by copying them into ProblemType's
 * static list before the parent starts.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;

import com.veldadex.aqjd.bean.ProblemType4Aqjd;
import com.veldadex.zgjc.activity.DetailProblemActivity;
import com.veldadex.zgjc.bean.DetailProblemElement;
import com.veldadex.zgjc.bean.ProblemType;

import java.util.ArrayList;

/**
 * 安全问题详情（zgjc 的 DetailProblemActivity，显示本模块查询到的问题列表）
 */
public class DetailProblem4AqjdActivity extends DetailProblemActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the parent starts with this module's list; the new
        // ArrayList is a separate list, so adding or removing in one leaves the other unchanged.
        ProblemType.detailProblemList = new ArrayList<DetailProblemElement>(ProblemType4Aqjd.detailProblemList);
        super.onCreate(savedInstanceState);
    }
}
