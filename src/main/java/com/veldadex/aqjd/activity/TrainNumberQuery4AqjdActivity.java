/*
 * An empty subclass, so all its behavior comes from TrainNumberQueryActivity.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.TrainNumberQueryActivity;

public class TrainNumberQuery4AqjdActivity extends TrainNumberQueryActivity {
}
