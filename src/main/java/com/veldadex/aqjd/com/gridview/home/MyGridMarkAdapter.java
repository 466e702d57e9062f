/*
 * Overrides only getTargets, which returns Mark4AqjdActivity and SignQuery4AqjdActivity. All other
 * behavior comes from the zgjc MyGridMarkAdapter.
 */
package com.veldadex.aqjd.com.gridview.home;

import android.app.Activity;

import com.veldadex.aqjd.activity.Mark4AqjdActivity;
import com.veldadex.aqjd.activity.SignQuery4AqjdActivity;

public class MyGridMarkAdapter extends com.veldadex.zgjc.com.gridview.home.MyGridMarkAdapter {

	public MyGridMarkAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected Class<?>[] getTargets() {
		return new Class<?>[]{Mark4AqjdActivity.class, SignQuery4AqjdActivity.class};
	}
}
