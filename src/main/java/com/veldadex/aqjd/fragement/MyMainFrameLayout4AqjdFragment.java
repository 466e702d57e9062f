/*
 * Fragment whose view is the root view of a pager taken from Main4AqjdActivity.pagerList at the
 * position given to newInstance. The pager loads its data only the first time this fragment builds
 * its view.
 */
package com.veldadex.aqjd.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.pagers.BasePager4Aqjd;

public class MyMainFrameLayout4AqjdFragment extends Fragment {
    /**
     * The position is kept in the arguments Bundle so it is still available when the framework
     * re-creates the fragment.
     */
    public static MyMainFrameLayout4AqjdFragment newInstance(int position) {
        MyMainFrameLayout4AqjdFragment mfragment = new MyMainFrameLayout4AqjdFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        mfragment.setArguments(args);
        return mfragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int position = getArguments().getInt("position", -1);
        BasePager4Aqjd pager = getBasePager(position);
        // If the list holds null at this position, the fragment gets no view.
        if (pager != null) {
            return pager.rootView;
        }
        return null;
    }

    private BasePager4Aqjd getBasePager(int position) {
        //从集合中获取选中的页面
        BasePager4Aqjd basePager4Aqjd = Main4AqjdActivity.pagerList.get(position);
        // isInitData stops initData from running again when a page is shown a second time; the
        // flag is set only after initData returns.
        if (basePager4Aqjd != null && !basePager4Aqjd.isInitData) {
            //首次显示时初始化数据
            basePager4Aqjd.initData();
            basePager4Aqjd.isInitData = true;
        }
        return basePager4Aqjd;
    }
}
