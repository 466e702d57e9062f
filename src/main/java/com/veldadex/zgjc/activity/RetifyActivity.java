/*
 * Runs the inherited rectification-deduction screen, first copying every entry of
 * SystemConstant.person_map into SystemConstant4Aqjd.person_map so the parent's onCreate sees this
 * module's login.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;

import com.veldadex.aqjd.activity.Retify4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 整改扣款明细（aqjd 的 Retify4AqjdActivity，用本模块的登录信息）
 */
public class RetifyActivity extends Retify4AqjdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemConstant4Aqjd.person_map.putAll(SystemConstant.person_map);
        super.onCreate(savedInstanceState);
    }
}
