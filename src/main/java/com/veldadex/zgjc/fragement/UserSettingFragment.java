/*
 * Builds a new UserSettingPager every time the view is created, runs its initData, and returns the
 * pager's root view as the fragment's content. The container argument is not used.
 */
package com.veldadex.zgjc.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.zgjc.pagers.UserSettingPager;

/**
 * 主页面的一页：我的（设置），显示 UserSettingPager
 */
public class UserSettingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserSettingPager pager = new UserSettingPager(getActivity(), getActivity());
		pager.initData();
		return pager.rootView;
	}
}
