/*
 * Adds nothing; runs ProblemLevelQueryActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.ProblemLevelQueryActivity;

public class ProblemLevelQuery4AqjdActivity extends ProblemLevelQueryActivity {
}
