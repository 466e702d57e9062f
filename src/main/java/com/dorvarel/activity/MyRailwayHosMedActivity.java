/*
 * Shows a titled grid for the module named in the launching intent: onCreate reads the moduleName
 * extra, sets the title from it, and then fills the grid.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridRailwayHosMedInforAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/** 
 * @description 医院介绍 我的铁路
 */
@SuppressLint("HandlerLeak")
public class MyRailwayHosMedActivity extends BaseActivity{
	private Context mContext;
	private MyGridView gridviewAddress;
	/**模块名*/
	private String module;
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_hos_med);
		mContext = this;
		module = getIntent().getStringExtra("moduleName");
		
		/**顶部标题设置*/
		initTitle();
		init();
	}
	
	/**顶部标题设置*/
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(module)
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init() {
		gridviewAddress = initMyGridView(this, R.id.gridviewAddress);
		// The grid's content comes from MyGridRailwayHosMedInforAdapter, which receives the module
		// name. The same value is the title, and module is null if the intent had no moduleName
		// extra.
		gridviewAddress.setAdapter(new MyGridRailwayHosMedInforAdapter(mContext, module));
	}
}
