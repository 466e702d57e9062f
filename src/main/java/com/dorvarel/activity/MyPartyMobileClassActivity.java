/*
 * Shows the mobile courseware menu: one grid filled by MyGridMobileClassAdapter, under a blue
 * title bar with a back image and text that close the screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridMobileClassAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyPartyMobileClassActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewCardReapply;// 移动课件
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity_uncorrupted_govern layout, which is also used by
		// MyPartyMonManActivity; it must contain gridviewCardReapply.
		setContentView(R.layout.activity_uncorrupted_govern);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		// Unlike most sibling screens, this title sets a blueMain background and a text label
		// beside the back image.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.party_mobile_class))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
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
		// The adapter receives mContext, which was set in onCreate before init was called.
		gridviewCardReapply = initMyGridView(this,
				R.id.gridviewCardReapply);
		gridviewCardReapply
				.setAdapter(new MyGridMobileClassAdapter(mContext));
	}

}
