/*
 * An empty subclass, so all its behavior comes from TrainStationQueryActivity.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.TrainStationQueryActivity;

public class TrainStationQuery4AqjdActivity extends TrainStationQueryActivity {
}
