/*
 * Adds nothing; runs NoticeActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.NoticeActivity;

public class Notice4AqjdActivity extends NoticeActivity {
}
