/*
 * Runs the inherited reward query screen after copying this module's login map into
 * SystemConstant4Aqjd.person_map. NormalSafeProblemActivity also opens it as its profession
 * picker, passing professionalType 2.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;

import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 奖励分级查询（也作专业选择）（aqjd 的 RewardQuery4AqjdActivity，用本模块的登录信息）
 */
public class RewardQueryActivity extends RewardQuery4AqjdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemConstant4Aqjd.person_map.putAll(SystemConstant.person_map);
        super.onCreate(savedInstanceState);
    }
}
