/*
 * Builds the party-management menu: a title bar whose back button closes the screen, and four
 * grids, each filled by its own adapter. onCreate sets the layout, then the title, then the grids.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridGovernSelectAdapter;
import com.norvilia.home.MyGridOtherAdapter;
import com.norvilia.home.MyGridPartyMapAdapter;
import com.norvilia.home.MyGridPartyMemManAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyPartyMangeActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewGovernSelect;
	/**
	 * Field names follow other screens' naming, so each grid's content comes from its adapter in
	 * init, not from the field name.
	 */
	private MyGridView gridviewSociSecuPolicy;// 其他
	private MyGridView gridviewRailwayHospital;// 党建地图
	private MyGridView gridviewRailwayMedicine;// 党员管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitle and init, which look up views in this layout.
		setContentView(R.layout.activity_my_party_mange);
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
						getResources().getString(R.string.party_manage))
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
		// Binding order does not matter; each grid is independent and set up once, when the screen
		// is created.
		gridviewGovernSelect = initMyGridView(this,
				R.id.gridviewGovernSelect);
		gridviewGovernSelect
				.setAdapter(new MyGridGovernSelectAdapter(mContext));

		// gridviewRailwayMedicine shows party member management through MyGridPartyMemManAdapter.
		gridviewRailwayMedicine = initMyGridView(this,
				R.id.gridviewRailwayMedicine);
		gridviewRailwayMedicine.setAdapter(new MyGridPartyMemManAdapter(
				mContext));

		gridviewSociSecuPolicy = initMyGridView(this,
				R.id.gridviewSociSecuPolicy);
		gridviewSociSecuPolicy.setAdapter(new MyGridOtherAdapter(mContext));

		// gridviewRailwayHospital shows the party map through MyGridPartyMapAdapter.
		gridviewRailwayHospital = initMyGridView(this,
				R.id.gridviewRailwayHospital);
		gridviewRailwayHospital
				.setAdapter(new MyGridPartyMapAdapter(mContext));
	}

}
