/*
 * Shows the party fee management menu: one grid filled by MyGridPartyMonManAdapter, under a blue
 * title bar whose back image and text close the screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridPartyMonManAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyPartyMonManActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewCardReapply;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares activity_uncorrupted_govern with MyPartyMobileClassActivity; only the title and
		// the adapter differ.
		setContentView(R.layout.activity_uncorrupted_govern);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		// The blueMain background and the back text label match the layout this screen shares with
		// the courseware screen.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.party_mon_man))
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
		// gridviewCardReapply must exist in the shared layout, because it is looked up by id here.
		gridviewCardReapply = initMyGridView(this,
				R.id.gridviewCardReapply);
		gridviewCardReapply
				.setAdapter(new MyGridPartyMonManAdapter(mContext));
	}

}
