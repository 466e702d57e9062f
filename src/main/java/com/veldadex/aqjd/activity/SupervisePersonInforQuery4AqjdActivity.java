/*
 * Adds nothing; runs SupervisePersonInforQueryActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.SupervisePersonInforQueryActivity;

public class SupervisePersonInforQuery4AqjdActivity extends SupervisePersonInforQueryActivity {
}
