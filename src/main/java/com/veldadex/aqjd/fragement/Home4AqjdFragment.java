/*
 * Fragment whose constructor puts position 0 into its argument bundle. All other behavior comes
 * from MyMainFrameLayout4AqjdFragment.
 */
package com.veldadex.aqjd.fragement;

import android.os.Bundle;

/**
 * 首页：显示 Main4AqjdActivity.pagerList 中的 HomePager4Aqjd
 */
public class Home4AqjdFragment extends MyMainFrameLayout4AqjdFragment {
    public Home4AqjdFragment() {
        Bundle args = new Bundle();
        args.putInt("position", 0);
        setArguments(args);
    }
}
