/*
 * Builds a new MarkPager every time the view is created, runs its initData, and returns the
 * pager's root view as the fragment's content.
 */
package com.veldadex.zgjc.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.zgjc.pagers.MarkPager;

/**
 * 主页面的一页：签到，显示 MarkPager
 */
public class MarkFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MarkPager pager = new MarkPager(getActivity(), getActivity());
		pager.initData();
		return pager.rootView;
	}
}
