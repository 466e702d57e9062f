/*
 * Runs the inherited department tree picker with this module's signed-in person. The person data
 * is copied into SystemConstant4Aqjd.person_map before super.onCreate so the inherited screen
 * reads the current user.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;

import com.veldadex.aqjd.activity.GetDepartmentObsTree4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 按部门选择隐患库、风险库、重点问题库（aqjd 的 GetDepartmentObsTree4AqjdActivity，用本模块的登录信息）
 */
public class GetDepartmentObsTreeActivity extends GetDepartmentObsTree4AqjdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemConstant4Aqjd.person_map.putAll(SystemConstant.person_map);
        super.onCreate(savedInstanceState);
    }
}
