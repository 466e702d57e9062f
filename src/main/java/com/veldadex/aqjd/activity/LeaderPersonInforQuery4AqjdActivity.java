/*
 * Adds nothing; runs LeaderPersonInforQueryActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.LeaderPersonInforQueryActivity;

public class LeaderPersonInforQuery4AqjdActivity extends LeaderPersonInforQueryActivity {
}
