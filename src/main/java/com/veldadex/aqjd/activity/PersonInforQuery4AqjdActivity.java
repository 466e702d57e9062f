/*
 * Runs the shared PersonInforQueryActivity after merging this module's login data into
 * SystemConstant.person_map.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;

import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.activity.PersonInforQueryActivity;
import com.veldadex.zgjc.utils.SystemConstant;

public class PersonInforQuery4AqjdActivity extends PersonInforQueryActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so the parent already sees the merged keys when it starts.
        SystemConstant.person_map.putAll(SystemConstant4Aqjd.person_map);
        super.onCreate(savedInstanceState);
    }
}
