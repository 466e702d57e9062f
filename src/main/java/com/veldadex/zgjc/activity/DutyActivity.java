/*
 * Opens the inherited duty deduction screen with this module's login. Copying into
 * SystemConstant4Aqjd.person_map must happen before super.onCreate reads it. putAll overwrites
 * matching keys and leaves other keys untouched.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;

import com.veldadex.aqjd.activity.Duty4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 履职扣款明细（aqjd 的 Duty4AqjdActivity，用本模块的登录信息）
 */
public class DutyActivity extends Duty4AqjdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemConstant4Aqjd.person_map.putAll(SystemConstant.person_map);
        super.onCreate(savedInstanceState);
    }
}
