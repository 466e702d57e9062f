/*
 * Government-affairs screen with three grids in activity_my_government, each given its own
 * adapter, under a title bar whose back icon closes the activity.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridCentGroupAdapter;
import com.norvilia.home.MyGridPartyMeetingInforAdapter;
import com.norvilia.home.MyGridStudyAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 政务活动
 */
@SuppressLint("HandlerLeak")
public class MyGovernmentActivity extends BaseActivity{
	private Context mContext;
	private MyGridView gridviewEmployeeCommuting,gridviewEmployeeTicket,gridviewRailwayHospital;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_government);
		mContext = this;
		initTitle();
		init();
	}
    
	/**
	 * 初始化topTitle
	 */
	private void initTitle(){
		// This title bar has only a back icon, with no back text or custom background.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.govern_activity)).setLeftImageRes(R.drawable.back).
		setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		// Each grid is found in the layout and given its own adapter: party meeting info in the
		// first, the central group in the second and study in the third, whatever the field names
		// say.
		gridviewEmployeeCommuting = initMyGridView(MyGovernmentActivity.this, R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting.setAdapter(new MyGridPartyMeetingInforAdapter(mContext));
		gridviewEmployeeTicket = initMyGridView(MyGovernmentActivity.this, R.id.gridviewEmployeeTicket);
		gridviewEmployeeTicket.setAdapter(new MyGridCentGroupAdapter(mContext));
		gridviewRailwayHospital = initMyGridView(MyGovernmentActivity.this, R.id.gridviewRailwayHospital);
		gridviewRailwayHospital.setAdapter(new MyGridStudyAdapter(mContext));
	}
	
	/**
	 * 左侧返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
