/*
 * Runs the shared notification delete screen after merging this module's login data into
 * SystemConstant.person_map.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;

import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.activity.SuperviseNotificationInforDeleteActivity;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 安全监察通知书删除（zgjc 的 SuperviseNotificationInforDeleteActivity，用本模块的登录信息）
 */
public class SuperviseNotificationInforDelete4AqjdActivity extends SuperviseNotificationInforDeleteActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the parent starts with the merged map; existing keys
        // are overwritten and others are kept.
        SystemConstant.person_map.putAll(SystemConstant4Aqjd.person_map);
        super.onCreate(savedInstanceState);
    }
}
