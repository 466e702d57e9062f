/*
 * Adds nothing; runs DutyDetailActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.DutyDetailActivity;

public class DutyDetail4AqjdActivity extends DutyDetailActivity {
}
