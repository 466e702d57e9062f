/*
 * Shows the party constitution screen: one grid filled by MyGridPartyRulesAdapter, under a title
 * bar whose back button closes the screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridPartyRulesAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyPartyRulesActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewGovernSelect;// 党章
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitle and init, which look up views in activity_my_party_rules.
		setContentView(R.layout.activity_my_party_rules);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.party_rules))
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 初始化GridView数据
	private void init() {
		// gridviewGovernSelect is bound to MyGridPartyRulesAdapter here; the adapter decides the
		// content shown.
		gridviewGovernSelect = initMyGridView(this,
				R.id.gridviewGovernSelect);
		gridviewGovernSelect
				.setAdapter(new MyGridPartyRulesAdapter(mContext));
	}

}
