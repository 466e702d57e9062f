/*
 * Adds nothing; runs CheckTypeTreeActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.CheckTypeTreeActivity;

public class CheckTypeTree4AqjdActivity extends CheckTypeTreeActivity {
}
