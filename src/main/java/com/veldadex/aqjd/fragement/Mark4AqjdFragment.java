/*
 * Fragment whose constructor puts position 1 into its argument bundle. All other behavior comes
 * from MyMainFrameLayout4AqjdFragment.
 */
package com.veldadex.aqjd.fragement;

import android.os.Bundle;

/**
 * 签到页：显示 Main4AqjdActivity.pagerList 中的 MarkPager4Aqjd
 */
public class Mark4AqjdFragment extends MyMainFrameLayout4AqjdFragment {
    public Mark4AqjdFragment() {
        Bundle args = new Bundle();
        args.putInt("position", 1);
        setArguments(args);
    }
}
