/*
 * Builds a new HomePager every time the view is created, runs its initData, and returns the
 * pager's root view as the fragment's content.
 */
package com.veldadex.zgjc.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.zgjc.pagers.HomePager;

/**
 * 主页面的一页：首页，显示 HomePager
 */
public class HomeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HomePager pager = new HomePager(getActivity(), getActivity());
		pager.initData();
		return pager.rootView;
	}
}
