/*
 * Reuses the train-number entry screen; only the title, hint and empty-input message text change.
 */
package com.veldadex.zgjc.activity;

/**
 * 添乘区间车站录入：输入站名，确定后返回 {"name":站名}
 */
public class TrainStationQueryActivity extends TrainNumberQueryActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.train_station_input);
    }
}
