/*
 * One-item grid that opens the information list for social security policy.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.obrotia.poiandroid.R;

/**
 * 社保政策 网格适配器：打开社保政策宣传信息列表
 */
public class MyGridSocialSecuPolicyAdapter extends MyGridBaseAdapter {

	public MyGridSocialSecuPolicyAdapter(Context c) {
		super(c, new String[] { "社保政策宣传" }, new String[] { "社会保险政策宣传" }, new int[] { R.drawable.policy_rule });
	}

	@Override
	protected void onItemClick(int position) {
		// The single item is position 0, so this branch handles every click.
		if (position == 0) {
			// 模块名即查询的信息类别
			Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
			// Fixed module name used to filter the information list.
			intent.putExtra("moduleName", "社保政策宣传");
			mContext.startActivity(intent);
		}
	}
}
