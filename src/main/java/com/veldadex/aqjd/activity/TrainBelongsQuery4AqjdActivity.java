/*
 * An empty subclass, so all its behavior comes from TrainBelongsQueryActivity.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.TrainBelongsQueryActivity;

public class TrainBelongsQuery4AqjdActivity extends TrainBelongsQueryActivity {
}
