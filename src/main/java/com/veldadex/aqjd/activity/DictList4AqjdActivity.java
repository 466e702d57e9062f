/*
 * Adds nothing; runs DictListActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.DictListActivity;

public class DictList4AqjdActivity extends DictListActivity {
}
