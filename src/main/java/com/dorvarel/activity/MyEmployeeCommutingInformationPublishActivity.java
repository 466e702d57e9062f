/*
 * Shows the commuting-information notice screen: a title bar with a back action over four grid
 * views, each filled by its own adapter built from this activity's context.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridEmployeeCommutingHubBusInforAdapter;
import com.norvilia.home.MyGridEmployeeCommutingHubInforAdapter;
import com.norvilia.home.MyGridEmployeeCommutingRailwayInforAdapter;
import com.norvilia.home.MyGridEmployeeCommutingRailwayWindowInforAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 职工通勤 通勤信息公示
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeCommutingInformationPublishActivity extends BaseActivity {

	private Context mContext;

	/**
	 * All four are assigned in init, which runs after setContentView has installed the layout
	 * holding the ids passed to initMyGridView.
	 */
	private MyGridView gridviewEmployeeCommutingHubInfor, gridviewEmployeeCommutingHubBusInfor, gridviewEmployeeCommutingRailwayInfor, gridviewEmployeeCommutingRailwayWindowInfor;

	// 返回按钮监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes this screen and returns to the previous one in the back stack.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_commuting_infor_publish);
		this.mContext = this;
		initTitle();
		init();
	}

	private void initTitle() {
		// Only the left back action is set; this title has no right-side button.
		new TopTitle(MyEmployeeCommutingInformationPublishActivity.this).setMiddleTitleText(getResources().getString(R.string.employee_commuting_railway_info_publish))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		// Each grid gets a fresh adapter built from mContext, which onCreate sets before calling
		// init.
		gridviewEmployeeCommutingHubInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingHubInfor);
		gridviewEmployeeCommutingHubInfor.setAdapter(new MyGridEmployeeCommutingHubInforAdapter(mContext));

		gridviewEmployeeCommutingHubBusInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingHubBusInfor);
		gridviewEmployeeCommutingHubBusInfor.setAdapter(new MyGridEmployeeCommutingHubBusInforAdapter(mContext));

		gridviewEmployeeCommutingRailwayInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingRailwayInfor);
		gridviewEmployeeCommutingRailwayInfor.setAdapter(new MyGridEmployeeCommutingRailwayInforAdapter(mContext));
		
		gridviewEmployeeCommutingRailwayWindowInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingRailwayWindowInfor);
		gridviewEmployeeCommutingRailwayWindowInfor.setAdapter(new MyGridEmployeeCommutingRailwayWindowInforAdapter(mContext));
	}
}
