/*
 * Adapts the shared NormalSafeProblemActivity to this module. It merges this module's login data
 * into SystemConstant.person_map before the parent starts. It supplies this module's info object
 * and routes video management to VideoManager4AqjdActivity.
 */
package com.veldadex.aqjd.activity;

import android.content.Intent;
import android.os.Bundle;

import com.veldadex.aqjd.bean.EmployeeSafetyInfo4Aqjd;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.activity.NormalSafeProblemActivity;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;
import com.veldadex.zgjc.utils.SystemConstant;

public class NormalSafeProblem4AqjdActivity extends NormalSafeProblemActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // putAll adds or overwrites the keys from this module and keeps any other keys already in
        // the shared map.
        SystemConstant.person_map.putAll(SystemConstant4Aqjd.person_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected EmployeeSafetyInfo newEmployeeSafetyInfo() {
        return new EmployeeSafetyInfo4Aqjd();
    }

    @Override
    protected Intent videoManagerIntent(EmployeeSafetyInfo employeeSafetyInfo, String time) {
        Intent intent = new Intent(this, VideoManager4AqjdActivity.class);
        // The receiving page must read the object under this exact key, together with "time".
        intent.putExtra("employeeSafetyInfo4Aqjd", employeeSafetyInfo);
        intent.putExtra("time", time);
        return intent;
    }
}
