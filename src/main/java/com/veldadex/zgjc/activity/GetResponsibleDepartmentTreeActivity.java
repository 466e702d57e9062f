/*
 * Runs the inherited responsible-department picker for problem rejection. This module's person map
 * is copied into SystemConstant4Aqjd.person_map first, so the inherited onCreate sees the current
 * login.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;

import com.veldadex.aqjd.activity.GetResponsibleDepartmentTree4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 问题驳回的责任部门选择（aqjd 的 GetResponsibleDepartmentTree4AqjdActivity，用本模块的登录信息）
 */
public class GetResponsibleDepartmentTreeActivity extends GetResponsibleDepartmentTree4AqjdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemConstant4Aqjd.person_map.putAll(SystemConstant.person_map);
        super.onCreate(savedInstanceState);
    }
}
