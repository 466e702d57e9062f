/*
 * Adds nothing; runs RiskConsequenceQueryActivity unchanged under this module's class name.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.RiskConsequenceQueryActivity;

public class RiskConsequenceQuery4AqjdActivity extends RiskConsequenceQueryActivity {
}
