/*
 * Builds the party news menu: four grids for important news, railway bureau messages, party
 * building news and special news, each with its own adapter, under a title bar whose back button
 * closes the screen. onCreate sets the layout, then the title, then the grids.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridImporNewsAdapter;
import com.norvilia.home.MyGridPartyConsAdapter;
import com.norvilia.home.MyGridRailwayNewsAdapter;
import com.norvilia.home.MyGridSpecialNewsAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyPartyNewsActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewEmployeeCommuting;// 重要新闻
	private MyGridView gridviewEmployeeTicket;// 路局消息
	private MyGridView gridviewRailwayMedicine;// 党建新闻
	private MyGridView gridviewSociSecuPolicy;// 专题新闻

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitle and init, which look up views in activity_my_party_news.
		setContentView(R.layout.activity_my_party_news);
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
						getResources().getString(R.string.home_party_news))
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
		// Grids are bound in a different order from the field list. Each is independent, so the
		// order has no effect.
		gridviewRailwayMedicine = initMyGridView(this,
				R.id.gridviewRailwayMedicine);
		// gridviewRailwayMedicine shows party building news through MyGridPartyConsAdapter, as its
		// field comment says.
		gridviewRailwayMedicine.setAdapter(new MyGridPartyConsAdapter(mContext));

		gridviewEmployeeTicket = initMyGridView(this,
				R.id.gridviewEmployeeTicket);
		gridviewEmployeeTicket.setAdapter(new MyGridRailwayNewsAdapter(mContext));

		gridviewEmployeeCommuting = initMyGridView(this,
				R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting.setAdapter(new MyGridImporNewsAdapter(mContext));

		// gridviewSociSecuPolicy is bound to MyGridSpecialNewsAdapter for the special news grid.
		gridviewSociSecuPolicy = initMyGridView(this,
				R.id.gridviewSociSecuPolicy);
		gridviewSociSecuPolicy.setAdapter(new MyGridSpecialNewsAdapter(mContext));
	}

}
